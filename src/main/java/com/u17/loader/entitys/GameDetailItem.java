/*
 * Wrapper holding one GameDetail in its app field, with a getter and a setter.
 */
package com.u17.loader.entitys;

public class GameDetailItem {

	private GameDetail app;

	public void setApp(GameDetail app) {
		this.app = app;
	}

	public GameDetail getApp() {
		return app;
	}
}
