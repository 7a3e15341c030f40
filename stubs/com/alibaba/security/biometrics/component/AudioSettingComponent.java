// Stand-in for Alibaba face-liveness SDK's sound setting (com.alibaba.security.biometrics.component.AudioSettingComponent).
package com.alibaba.security.biometrics.component;

public class AudioSettingComponent {

    private boolean muted;

    public boolean isMuted() {
        return muted;
    }
}
