/*
 * Static setters that hand a PracticesListFragment its list adapter, practice service and
 * date-sorting module by writing each argument directly into the matching fragment field. The
 * methods are independent and can run in any order, but all of them must have run before the
 * fragment reads those fields, or it sees null.
 */
package com.tordetia.practice.fragment.practicesList;

import com.tordetia.practice.PracticeService;
import com.tordetia.practice.fragment.practicesList.adapter.PracticesListAdapter;
import com.tordetia.practice.sorting.SortingPracticesByDateModule;

public final class PracticesListFragment_MembersInjector {
  public static void injectPracticesListAdapter(PracticesListFragment instance,
      PracticesListAdapter practicesListAdapter) {
    instance.practicesListAdapter = practicesListAdapter;
  }

  public static void injectPracticeService(PracticesListFragment instance,
      PracticeService practiceService) {
    instance.practiceService = practiceService;
  }

  public static void injectSortingPracticesByDateModule(PracticesListFragment instance,
      SortingPracticesByDateModule sortingPracticesByDateModule) {
    instance.sortingPracticesByDateModule = sortingPracticesByDateModule;
  }
}
