// Stand-in for the JuHe ad SDK's default page-close callback (com.talmetec.api.view.DefaultCloseCallback): nothing to do.
package com.talmetec.api.view;

class DefaultCloseCallback implements WebViewActivityJuHeApi.CloseCallback {

    @Override
    public void onClose() {
    }
}
