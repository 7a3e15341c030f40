/*
 * Checks at resume whether the device can run face detection. It tests CPU NEON support first,
 * then runs the environment checker with the global supportX86 flag. On the first failure it shows
 * an error through ALBiometricsComponent and returns true.
 */
package com.alibaba.security.biometrics.build;

import android.app.Activity;

import com.alibaba.security.biometrics.params.ALBiometricsParams;
import com.alibaba.security.biometrics.service.util.SystemUtil;

/**
 * 环境检测组件
 */
@ComponentAnnotation(priority = 8)
public class EnvironmentComponent extends AbstractComponent {

    public static final String TAG = "EnvironmentComponent";

    public DetectChecker        environmentChecker;

    @Override
    public boolean init(Activity activity, ALBiometricsParams params) {
        // init must run before onResume, because onResume calls environmentChecker without a null
        // check; the checker receives the application context rather than the Activity.
        environmentChecker = new DefaultDetectChecker(activity.getApplicationContext());
        return false;
    }

    @Override
    public boolean onResume(Activity activity) {
        //Cpu check  环境检测
        if ( !SystemUtil.supportNEON() ) {
            ComponentRegistry.getComponent(ALBiometricsComponent.class).showDetectError(170);
            return true;
        }

        ALBiometricsParams params =BiometricsParamsComponent.getGlobalParams();
        boolean supportX86 = params.supportX86;
        boolean isSupported = environmentChecker.isSupported(supportX86);
        if (!isSupported) {
            // The checker supplies the error code itself, unlike the fixed 170 used for the NEON
            // failure.
            int errorCode = environmentChecker.getErrorCode();
            ComponentRegistry.getComponent(ALBiometricsComponent.class).showDetectError(errorCode);
            return true;
        }
        return false;
    }
}
