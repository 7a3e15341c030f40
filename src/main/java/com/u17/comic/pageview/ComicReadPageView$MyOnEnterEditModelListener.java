package com.u17.comic.pageview;

import com.u17.comic.ui.read.TucaoContainerView$OnEnterEditModelListener;

/**
 * 当进入编辑模式调用这个监听
 * 进入编辑模式后
 * 隐藏遮盖层和吐槽栏
 */
public class ComicReadPageView$MyOnEnterEditModelListener
  implements TucaoContainerView$OnEnterEditModelListener
{

  /**
   * The page whose overlays this listener hides.
   */
  final ComicReadPageView readPageView;

  public ComicReadPageView$MyOnEnterEditModelListener(ComicReadPageView pageview)
  {
    readPageView = pageview;
  }

  @Override
  public void onEnterEditModelListener()
  {
    // Puts the displayed tucao view into mode 3145728 and hides the overlay and tucao bar, so the
    // edit panel is not covered.
    readPageView.touchContainer.getDisplayedTucaoView().updateViewModel(3145728, null);
    readPageView.overlayLayout.setVisibility(8);
    readPageView.tucaoLayout.setVisibility(8);
  }
}
