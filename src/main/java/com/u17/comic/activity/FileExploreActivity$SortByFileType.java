package com.u17.comic.activity;

import java.io.File;
import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Returns -1 when only lhs is a String. Among Files, folders come first, then names in English
 * collator order. Any other mixed or String pair compares as 0.
 */
public class FileExploreActivity$SortByFileType
  implements Comparator<Object>
{
  final FileExploreActivity activity;
  
  public FileExploreActivity$SortByFileType(FileExploreActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public int compare(Object lhs, Object rhs)
  {
    int compare = 0;
    if (lhs instanceof String && !(rhs instanceof String)) {
      compare = -1;
    } else if (lhs instanceof File && rhs instanceof File) {
      File file0 = (File) lhs;
      File file1 = (File) rhs;

      if (file0.isFile() && file1.isFile()) {
        compare = Collator.getInstance(Locale.ENGLISH).compare(
            file0.getName(), file1.getName());
      } else if (file0.isDirectory() && file1.isDirectory()) {
        compare = Collator.getInstance(Locale.ENGLISH).compare(
            file0.getName(), file1.getName());
      } else if (file0.isDirectory()) {
        compare = -1;
      } else {
        compare = 1;
      }
    } else {
      compare = 0;
    }

    return compare;
  }
}
