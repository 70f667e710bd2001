/*
 * Static setters that each store one service in the matching package-private field of a
 * CalendarFragment. fetchData, groupPracticesByDate and onPrepareOptionsMenu read those fields, so
 * the setters must run before those methods.
 */
package com.tordetia.fragments;

import com.tordetia.notice.NoticeService;
import com.tordetia.practice.PracticeService;
import com.tordetia.practice.sorting.SortingPracticesByDateModule;

public final class CalendarFragment_MembersInjector {
  public static void injectPracticeService(CalendarFragment instance,
      PracticeService practiceService) {
    instance.practiceService = practiceService;
  }

  public static void injectNoticeService(CalendarFragment instance, NoticeService noticeService) {
    instance.noticeService = noticeService;
  }

  public static void injectSortingPracticesByDateModule(CalendarFragment instance,
      SortingPracticesByDateModule sortingPracticesByDateModule) {
    instance.sortingPracticesByDateModule = sortingPracticesByDateModule;
  }
}
