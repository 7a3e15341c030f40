package com.u17.comic.pageview;

import com.u17.comic.model.TucaoEntity;
import com.u17.comic.ui.read.TucaoContainerView$OnQuadMenuExiteListener;

/**
 * 当吐槽menu消失时,更新吐槽显示和阅读模式
 */
public class ComicReadPageView$MyQuadCurveMenuExitListener
  implements TucaoContainerView$OnQuadMenuExiteListener
{

  /**
   * The page that is updated when the quad menu exits.
   */
  final ComicReadPageView readPageView;

  public ComicReadPageView$MyQuadCurveMenuExitListener(ComicReadPageView pageview)
  {
    readPageView = pageview;
  }

  @Override
  public void onQuadMenutExite(int menuType, TucaoEntity tucaoEntity, int position)
  {
    // Menu type 2097152 exits and turns the tucao page. Type 3145728 only restores the read mode.
    // Other types do nothing.
    if (menuType == 2097152)
    {
      ComicReadPageView.exitTucaoMenu(readPageView, false);
    }
    else if (menuType == 3145728)
    {
      ComicReadPageView.restoreReadModel(readPageView);
    }
  }
}
