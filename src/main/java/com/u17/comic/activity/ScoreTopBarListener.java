/*
 * Gives the score screen the shared back behaviour of BackTopBarListener.
 */
package com.u17.comic.activity;

/**
 * 评分页顶栏：左键返回
 */
class ScoreTopBarListener extends BackTopBarListener {

	ScoreTopBarListener(ScoreActivity activity) {
		super(activity);
	}
}
