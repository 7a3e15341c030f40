// Stand-in for Alibaba face-liveness SDK's result callback (com.alibaba.security.biometrics.ALBiometricsEventListener).
package com.alibaba.security.biometrics;

import android.os.Bundle;

public interface ALBiometricsEventListener {

    void onFinish(int status, boolean success);

    void onError(int errorCode, Bundle data);
}
