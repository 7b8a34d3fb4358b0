/*
 * Holds ad-related settings in one lazily created, process-wide instance. getIns creates a default
 * instance on first use. init swaps in another object, and later getIns calls return that object.
 * By default launcher, enter, exit and freeDiamond are AD_STATUS_OPEN, mediation is 1, adProgress
 * is 0 and adProgressDuration is 1500.
 */
package com.brarodex.coloringbook.item;

public class AppConfig {

    /**
     * Status codes; the four status fields start at AD_STATUS_OPEN. These constants are not final,
     * so an assignment anywhere changes them for every reader.
     */
    public static int AD_STATUS_CLOSE = 0;
    public static int AD_STATUS_OPEN = 1;
    public static int AD_STATUS_ODD = 3;
    private static AppConfig instance;

    public int mediation = 1;
    private int launcher = AD_STATUS_OPEN;
    private int enter = AD_STATUS_OPEN;
    private int exit = AD_STATUS_OPEN;
    private int freeDiamond = AD_STATUS_OPEN;
    /**
     * isAdProgress is true only when this is exactly 1. Any other value, including the default 0,
     * reads as off.
     */
    private int adProgress = 0;
    private int adProgressDuration = 1500;

    public AppConfig() {
    }

    /**
     * Builds a default instance on the first call. After init, it returns the object that was
     * passed to init.
     */
    public static AppConfig getIns() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    public int getAdProgress() {
        return adProgress;
    }

    public int getAdProgressDuration() {
        return adProgressDuration;
    }

    public int getEnter() {
        return enter;
    }

    public int getExit() {
        return exit;
    }

    public int getFreeDiamond() {
        return freeDiamond;
    }

    public int getLauncher() {
        return launcher;
    }

    public int getMediation() {
        return mediation;
    }

    /**
     * Replaces the shared instance and leaves the receiver unchanged, so code holding the old
     * reference keeps the old values. Passing null makes the next getIns build fresh defaults.
     */
    public void init(AppConfig appConfig) {
        instance = appConfig;
    }

    public boolean isAdProgress() {
        return adProgress == 1;
    }

    public void setAdProgress(int adProgress) {
        this.adProgress = adProgress;
    }

    public void setAdProgressDuration(int adProgressDuration) {
        this.adProgressDuration = adProgressDuration;
    }

    public void setEnter(int enter) {
        this.enter = enter;
    }

    public void setExit(int exit) {
        this.exit = exit;
    }

    public void setFreeDiamond(int freeDiamond) {
        this.freeDiamond = freeDiamond;
    }

    public void setLauncher(int launcher) {
        this.launcher = launcher;
    }

    public void setMediation(int mediation) {
        this.mediation = mediation;
    }


    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("AppConfig{");
        sb.append("mediation=").append(this.mediation);
        sb.append(", launcher=").append(this.launcher);
        sb.append(", enter=").append(this.enter);
        sb.append(", exit=").append(this.exit);
        sb.append(", freeDiamond=").append(this.freeDiamond);
        sb.append(", adProgress=").append(this.adProgress);
        sb.append(", adProgressDuration=").append(this.adProgressDuration);
        sb.append('}');
        return sb.toString();
    }
}
