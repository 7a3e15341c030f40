// Stand-in for Alibaba face-liveness SDK's options (com.alibaba.security.biometrics.params.ALBiometricsParams).
package com.alibaba.security.biometrics.params;

import java.io.Serializable;

public class ALBiometricsParams implements Serializable {

    /** Show the guide (navigation) step first. */
    public boolean stepNav = true;
    /** Show the adjust step. */
    public boolean stepAdjust = true;
    /** Allow x86 devices. */
    public boolean supportX86;
    /** Skip the device check before opening the detection screen. */
    public boolean showCheckDialog;
    /** The name of the theme to use, or null. */
    public String theme;
    /** Device models that use the back camera, comma separated, or null. */
    public String backCameraCfg;
    /** The business retry limit has been reached. */
    public boolean reachBusinessRetryLimit;
}
