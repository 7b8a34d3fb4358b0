// Stand-in for the AppLovin SDK (MAX), which can't be had here: only the members the app uses.
package com.applovin.mediation;

public interface MaxReward {
    int getAmount();
}
