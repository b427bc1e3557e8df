/*
 * Lists every notice from the database in a cursor-backed list and lets the user add one through
 * DialogNotice. The fragment registers itself as listener on the adapter, for deletions, and on
 * the dialog, for creations; either event re-queries all notices and swaps the new cursor in.
 */
package com.prisaro.garden;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.prisaro.garden.db.Notice;
import com.prisaro.garden.db.NoticeCursorAdapter;

public class TabFragmentNotice extends Fragment
		implements DialogNotice.OnNoticeCreatedDialogListener,
		NoticeCursorAdapter.OnNoticeDeletedListener {

	/**
	 * Set from getActivity in onCreateView and used to build the adapter.
	 */
	Context context;
	@BindView(R.id.lvNotices) ListView lvNotices;
	@BindView(R.id.imgNoticesBg) ImageView imgNoticesBg;
	NoticeCursorAdapter adapter;
	private View frView;

	public TabFragmentNotice () {
	}


	@Nullable @Override
	public View onCreateView (@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
							  @Nullable Bundle savedInstanceState) {
		frView = inflater.inflate(R.layout.tab_fragment_notice, container, false);
		// Binding must come first; lvNotices and imgNoticesBg are null until it runs.
		ButterKnife.bind(this, frView);

		context = getActivity();
		// Set background image
		imgNoticesBg.setImageResource(Util.getRandomBackgroundResource());
		// Create adapter
		adapter = new NoticeCursorAdapter(context, Notice.fetchCursorForAllNotices());
		adapter.setOnNoticeDeletedListener(this);
		lvNotices.setAdapter(adapter);
		// A notice dialog restored after recreation has lost its listener; hand it this one again.
		DialogNotice dialogNotice = (DialogNotice) getFragmentManager().findFragmentByTag("dialogNotice");
		if (dialogNotice != null) {
			dialogNotice.setOnNoticeCreatedListener(this);
		}

		return frView;
	}


	@OnClick(R.id.btnAddNewNotice) public void btnAddNewNoticeClick () {
		FragmentManager fm = getFragmentManager();
		DialogNotice dialogNotice = new DialogNotice();
		dialogNotice.setOnNoticeCreatedListener(this);
		// "dialogNotice" is the tag onCreateView searches for after recreation.
		dialogNotice.show(fm, "dialogNotice");
	}

	@Override public void OnNoticeCreated () {
		swapCursor();
	}

	@Override public void onNoticeDeleted() {
		swapCursor();
	}

	public void swapCursor () {
		// changeCursor closes the old cursor
		adapter.changeCursor(Notice.fetchCursorForAllNotices());
	}

}
