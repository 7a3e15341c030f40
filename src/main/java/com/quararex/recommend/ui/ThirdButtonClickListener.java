/*
 * Inherits the unavailable-service toast unchanged, so this button behaves exactly like the
 * recommend button.
 */
package com.quararex.recommend.ui;

/**
 * “其他”按钮（btnOther）：与“推荐”按钮相同，推荐服务不可用，只提示
 */
class ThirdButtonClickListener extends SecondButtonClickListener {

    ThirdButtonClickListener(TestActivity activity) {
        super(activity);
    }
}
