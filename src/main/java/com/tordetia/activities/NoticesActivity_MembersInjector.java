/*
 * Assigns NoticeService and DeepLinkManager to NoticesActivity's fields; both are read in
 * onCreate, right after injection.
 */
package com.tordetia.activities;

import com.tordetia.DeepLinkManager;
import com.tordetia.notice.NoticeService;

public final class NoticesActivity_MembersInjector {
  public static void injectNoticeService(NoticesActivity instance, NoticeService noticeService) {
    instance.noticeService = noticeService;
  }

  public static void injectDeepLinkManager(NoticesActivity instance,
      DeepLinkManager deepLinkManager) {
    instance.deepLinkManager = deepLinkManager;
  }
}
