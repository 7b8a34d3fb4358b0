package coloring.game.app.reward;

/**
 * Holds the result callback of a share (only its Callback is used).
 */
public final class RewardDialog {

    public interface Callback {
        void onResult(boolean success);
    }

    private RewardDialog() {
    }
}
