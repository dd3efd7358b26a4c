/*
 * Shows the note list in a RecyclerView and swaps between two SmartNoteAdapter instances, built
 * with false and true, that wrap one shared ArrayList. Loading and search query the database on a
 * new thread, then showNotes runs on the main thread to refill that list and notify both adapters.
 * The host activity is cast in onAttach to the two listener interfaces declared at the bottom.
 * When an adapter enters sort mode, the toolbar swaps search and style for an ok button, which
 * saves the order via NoteSortController. onResume, the adapters' refresh callback and closing
 * search each reload from the database.
 */
package com.melbezo.su.smartcalendar.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.melbezo.su.smartcalendar.R;
import com.melbezo.su.smartcalendar.activity.note.ShowNoteActivity;
import com.melbezo.su.smartcalendar.adapter.SmartNoteAdapter;
import com.melbezo.su.smartcalendar.app.MyApplication;
import com.melbezo.su.smartcalendar.app.SP;
import com.melbezo.su.smartcalendar.base.BaseFragmentActivity;
import com.melbezo.su.smartcalendar.bean.note.SmartNoteBean;
import com.melbezo.su.smartcalendar.controller.NoteSortController;
import com.melbezo.su.smartcalendar.database.impl.DBFactory;

import info.ixdatro.android.nbaselibrary.util.ThreadUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class IndexFragment extends Fragment implements SmartNoteAdapter.OnItemClickListener, SmartNoteAdapter.OnRefreshListener {

	private LinearLayout actionBar, searchBar;

	private LinearLayout toolBarOk, toolBarSearch, toolBarStyle;

	/**
	 * false shows smartNoteAdapter and true shows smartNoteAdapterBlock; flipped by the style
	 * button.
	 */
	private boolean styleBlock = false;

	private SearchView searchView;

	/**
	 * Created in onCreateView and given to both adapters; later only its contents change, so both
	 * views read the same notes.
	 */
	private ArrayList<SmartNoteBean> smartNoteBeanArrayList;
	private RecyclerView noteListView;
	private SmartNoteAdapter smartNoteAdapter;
	private SmartNoteAdapter smartNoteAdapterBlock;

	private ActionBarLeftBtnClickListenr leftBtnClickListenr;
	private FloatingButtonShowListener floatingButtonShowListener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// If the activity lacks either interface, the exception is printed and the listener stays
		// null; the second cast is skipped when the first fails, and both uses check for null.
		try {
			leftBtnClickListenr = (ActionBarLeftBtnClickListenr) activity;
			floatingButtonShowListener = (FloatingButtonShowListener) activity;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_index, container, false);
		actionBar = (LinearLayout) view.findViewById(R.id.action);
		searchBar = (LinearLayout) view.findViewById(R.id.search);
		searchView = (SearchView) view.findViewById(R.id.searchView);
		TextView searchCancel = (TextView) view.findViewById(R.id.searchCancel);
		LinearLayout actionbarLeft = (LinearLayout) view.findViewById(R.id.actionbar_left);
		toolBarSearch = (LinearLayout) view.findViewById(R.id.toolbar_search);
		toolBarStyle = (LinearLayout) view.findViewById(R.id.toolbar_style);
		toolBarOk = (LinearLayout) view.findViewById(R.id.toolbar_ok);
		noteListView = (RecyclerView) view.findViewById(R.id.notelistview);

		noteListView.setHasFixedSize(true);
		// Uses the subclass below so an IndexOutOfBoundsException during layout is logged instead
		// of crashing.
		final LinearLayoutManager layoutManager = new MyLinearLayoutManager(getActivity());
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		noteListView.setLayoutManager(layoutManager);

		smartNoteBeanArrayList = new ArrayList<>();

		smartNoteAdapter = new SmartNoteAdapter(getFragmentManager(), noteListView, getActivity(), false, smartNoteBeanArrayList);

		smartNoteAdapterBlock = new SmartNoteAdapter(getFragmentManager(), noteListView, getActivity(), true, smartNoteBeanArrayList);

		smartNoteAdapter.setOnItemClickListener(this);
		smartNoteAdapterBlock.setOnItemClickListener(this);
		noteListView.setAdapter(smartNoteAdapter);
		smartNoteAdapter.setOnRefreshListener(this);
		smartNoteAdapterBlock.setOnRefreshListener(this);
		smartNoteAdapterBlock.setTouchSortModelListener(touchSortModelListener);
		smartNoteAdapter.setTouchSortModelListener(touchSortModelListener);

		actionbarLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (leftBtnClickListenr != null) {
					leftBtnClickListenr.onLeftClick();
				}
			}
		});

		toolBarStyle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// After the adapter swap both adapters are notified again, so the new style draws
				// the current list.
				styleBlock = !styleBlock;
				if (styleBlock) {
					noteListView.setAdapter(smartNoteAdapterBlock);
				} else {
					noteListView.setAdapter(smartNoteAdapter);
				}
				refreshData();
			}
		});

		toolBarSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				actionBar.setVisibility(View.GONE);
				searchBar.setVisibility(View.VISIBLE);
				searchView.setFocusable(true);
				searchView.onActionViewExpanded();
			}
		});

		searchCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeSearchView();
			}
		});

		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				// Returning false leaves the SearchView's own submit handling in place.
				searchNoteFromDb(query);
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				return false;
			}
		});

		toolBarOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (smartNoteAdapter.isTouchSortModel() || smartNoteAdapterBlock.isTouchSortModel()) {
					// Both adapters leave sort mode together, so switching style later cannot
					// reopen a stale sort mode.
					smartNoteAdapter.setTouchSortModel(false);
					smartNoteAdapterBlock.setTouchSortModel(false);

					saveSortList();
				}
			}
		});

		noteListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				checkScrollPosition(layoutManager);
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				checkScrollPosition(layoutManager);
			}
		});

		return view;
	}

	private void checkScrollPosition(LinearLayoutManager layoutManager) {
		if (floatingButtonShowListener != null) {
			// The button shows near the top or at the end: with 20 items, first visible 1 or last
			// visible 19 shows it, first visible 5 and last 12 hides it.
			if (layoutManager.findFirstVisibleItemPosition() < 2
					|| layoutManager.findLastVisibleItemPosition() == smartNoteAdapter.getItemCount() - 1) {
				floatingButtonShowListener.showFloatingButton(true);
			} else {
				floatingButtonShowListener.showFloatingButton(false);
			}
		}
	}

	private void saveSortList() {
		NoteSortController.saveFreeQueue(smartNoteBeanArrayList);
		NoteSortController.getFreeQueue();
	}

	public boolean isSearchViewShow() {
		return searchBar.getVisibility() == View.VISIBLE;
	}

	/**
	 * Clears the query and the adapters' search text, then reloads the full list in place of the
	 * search results.
	 */
	public void closeSearchView() {
		actionBar.setVisibility(View.VISIBLE);
		searchBar.setVisibility(View.GONE);
		searchView.setQuery("", false);
		smartNoteAdapter.setSearchContent("");
		smartNoteAdapterBlock.setSearchContent("");
		loadNoteFromDb();
	}

	@Override
	public void onResume() {
		super.onResume();
		loadNoteFromDb();
	}

	/**
	 * synchronized only covers starting the thread; the search itself runs on the new thread.
	 */
	private synchronized void searchNoteFromDb(final String query) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final ArrayList<SmartNoteBean> smartNoteBeanArrayList = DBFactory.getQueryDataImpl().searchNotes(query);
				// A null or empty result shows a snackbar and leaves the list as it was.
				if (smartNoteBeanArrayList == null || smartNoteBeanArrayList.isEmpty()) {
					((BaseFragmentActivity) getActivity()).snackbarToast(noteListView, "没有查询到数据");
				} else {
					ThreadUtil.newThreadMain(new ThreadUtil.ThreadRunnableMain() {
						@Override
						public void inMain() {
							smartNoteAdapter.setSearchContent(query);
							smartNoteAdapterBlock.setSearchContent(query);
							showNotes(smartNoteBeanArrayList);
						}
					});
				}
			}
		}).start();

	}

	public synchronized void toastSyncMessage() {
		// Skipped until onCreateView has built the list view.
		if(noteListView!=null){
			((BaseFragmentActivity) getActivity()).snackbarToast(noteListView, "云同步成功");
		}
	}

	public synchronized void loadNoteFromDb() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The "oldtime" preference, default true, is passed to queryNotes; a null or empty
				// result leaves the shown list unchanged.
				final ArrayList<SmartNoteBean> smartNoteBeanArrayList = DBFactory.getQueryDataImpl().queryNotes(SP.getSpBoolean(getActivity(), "oldtime", true));
				if (smartNoteBeanArrayList != null && !smartNoteBeanArrayList.isEmpty()) {
					// A saved manual order is applied first; when sortByQueue returns false, the
					// notes are sorted by NoteSortController.sort instead.
					if (!NoteSortController.sortByQueue(smartNoteBeanArrayList))
						NoteSortController.sort(getActivity(), smartNoteBeanArrayList);
					ThreadUtil.newThreadMain(new ThreadUtil.ThreadRunnableMain() {
						@Override
						public void inMain() {
							showNotes(smartNoteBeanArrayList);
						}
					});
				}
			}
		}).start();

	}


	/**
	 * Replaces the list both adapters read and notifies them at once. Runs on the main thread, so
	 * the list never changes between a layout pass and its notification.
	 */
	private void showNotes(ArrayList<SmartNoteBean> notes) {
		smartNoteBeanArrayList.clear();
		smartNoteBeanArrayList.addAll(notes);
		smartNoteAdapter.notifyDataSetChanged();
		smartNoteAdapterBlock.notifyDataSetChanged();
	}

	public synchronized void refreshData() {
		// Adapters are notified on the main thread, since callers may run on worker threads.
		ThreadUtil.newThreadMain(new ThreadUtil.ThreadRunnableMain() {
			@Override
			public void inMain() {
				if (smartNoteAdapter != null) {
					smartNoteAdapter.notifyDataSetChanged();
				}
				if (smartNoteAdapterBlock != null) {
					smartNoteAdapterBlock.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * Entering sort mode hides search and style and shows the ok button; leaving reverses it.
	 */
	private SmartNoteAdapter.TouchSortModelListener touchSortModelListener = new SmartNoteAdapter.TouchSortModelListener() {
		@Override
		public void touchSortModel(boolean touchSortModel) {
			toolBarSearch.setVisibility(touchSortModel ? View.GONE : View.VISIBLE);
			toolBarStyle.setVisibility(touchSortModel ? View.GONE : View.VISIBLE);
			toolBarOk.setVisibility(touchSortModel ? View.VISIBLE : View.GONE);
		}
	};


	@Override
	public void click(SmartNoteBean bean, String search) {
		((MyApplication) getActivity().getApplication()).smartNoteBeansCache.put(bean.id, new SoftReference<>(bean));

		Intent intent = new Intent(getActivity(), ShowNoteActivity.class);
		intent.putExtra("id", bean.id);
		intent.putExtra("search", search);
		startActivity(intent);
	}

	@Override
	public void refresh() {
		loadNoteFromDb();
	}

	public interface ActionBarLeftBtnClickListenr {
		void onLeftClick();
	}

	public interface FloatingButtonShowListener {
		void showFloatingButton(boolean show);
	}

	/**
	 * Only the single-argument constructor is used in this file.
	 */
	private class MyLinearLayoutManager extends LinearLayoutManager {
		public MyLinearLayoutManager(Context context) {
			super(context);
		}

		public MyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
			super(context, orientation, reverseLayout);
		}

		public MyLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
			super(context, attrs, defStyleAttr, defStyleRes);
		}

		@Override
		public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
			try {
				super.onLayoutChildren(recycler, state);
			} catch (IndexOutOfBoundsException e) {
				Log.e("probe", "meet a IOOBE in RecyclerView");
			}
		}
	}

}
