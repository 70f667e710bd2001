/*
 * Lists notices. Cached notices show at once, then a fetch replaces the list and marks them read.
 * Errors go to ErrorHandler and leave the cached list in place.
 */
package com.tordetia.activities;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tordetia.DeepLinkManager;
import com.tordetia.R;
import com.tordetia.notice.NoticeListAdapter;
import com.tordetia.notice.NoticeService;
import com.tordetia.util.ErrorHandler;

import javax.inject.Inject;

/**
 * The notices list, opened from the calendar's bell. Once loaded, the notices are marked read.
 */
public class NoticesActivity extends BaseActivity {
	@Inject NoticeService noticeService;
	@Inject DeepLinkManager deepLinkManager;

	private RecyclerView recyclerView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		component.inject(this);
		setContentView(R.layout.activity_notices);
		setTitle(R.string.notices_title);

		recyclerView = findViewById(R.id.notice_recycler_view);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		// Shows what the service already holds, so the screen is not empty while the fetch runs.
		recyclerView.setAdapter(new NoticeListAdapter(noticeService.getNotices(), deepLinkManager));

		noticeService.fetchNotices((notices, error) -> {
			if (error != null) {
				new ErrorHandler(this, error).handle();
				return;
			}
			// A new adapter reads the refreshed list from the service rather than the callback
			// argument.
			recyclerView.setAdapter(new NoticeListAdapter(noticeService.getNotices(), deepLinkManager));
			// Marking read happens only after a successful fetch, so notices are never marked
			// unseen.
			noticeService.markAsReadAndRefresh();
		});
	}
}
