// Stand-in for Alibaba face-liveness SDK's environment check (com.alibaba.security.biometrics.build.DefaultDetectChecker):
// the front-camera device check, run again when the screen resumes.
package com.alibaba.security.biometrics.build;

import android.content.Context;

public class DefaultDetectChecker extends DefaultChecker {

    public DefaultDetectChecker(Context context) {
        super(context);
    }
}
