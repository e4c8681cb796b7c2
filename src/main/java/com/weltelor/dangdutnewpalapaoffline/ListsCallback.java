/*
 * Callback that receives two lists together once they are ready.
 */
package com.weltelor.dangdutnewpalapaoffline;

import java.util.List;

public abstract interface ListsCallback
{
  public abstract void onListsReady(List paramList, List paramList2);
}
