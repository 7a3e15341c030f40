package com.u17.comic.activity;

import java.io.File;
import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Orders path strings so folders come before files, with names in each group compared by an
 * English collator. Each compare checks the disk, and a path that is neither a file nor a folder
 * sorts after folders.
 */
public class FileExploreActivity$SortBeforeRead
  implements Comparator<String>
{
  final FileExploreActivity activity;
  
  public FileExploreActivity$SortBeforeRead(FileExploreActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public int compare(String lhs, String rhs)
  {
    File file0 = new File(lhs);
    File file1 = new File(rhs);
    if ((file0.isFile()) && (file1.isFile())) {
      return Collator.getInstance(Locale.ENGLISH).compare(file0.getName(), file1.getName());
    }
    if ((file0.isDirectory()) && (file1.isDirectory())) {
      return Collator.getInstance(Locale.ENGLISH).compare(file0.getName(), file1.getName());
    }
    if (file0.isDirectory()) {
      return -1;
    }
    return 1;
  }
}
