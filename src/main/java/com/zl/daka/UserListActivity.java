/*
 * Employee rows are paged in from the server on worker threads and merged into users on the main
 * thread through handler. handler also reports reset and unbind results; delete uses its own
 * deleteHandler. page, refreshing and hasMore are shared between the UI and the workers. A search
 * or a new intent resets to page 1 with refreshing set, so the reply replaces the list; reaching
 * the bottom advances page and appends. The row picked for an action is kept in user until its
 * reply arrives.
 */
package com.zl.daka;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnKeyListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.zl.daka.adapter.UserListAdapter;
import com.zl.daka.model.Member;
import com.zl.daka.net.ApiClient;
import com.zl.daka.util.PrefUtil;
import com.zl.daka.view.PullDownView;
import com.zl.daka.view.ScrollOverListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged user list with search, add, password reset, unbind and delete.
 */
public class UserListActivity extends BaseActivity {
	
	/**
	 * The row last long-pressed, or whose delete button was pressed. Reset, unbind, delete and the
	 * removals after them act on it, so it must stay the same until their reply arrives.
	 */
	Member user;
	UserListAdapter adapter;
	private TextView addButton;
	EditText searchInput;
	List users;
	/**
	 * One-based page number for the next request. loadMoreUsers raises it before loading.
	 */
	int page = 1;
	/**
	 * Set by each reply. It stays true while the current page is below the total page count.
	 */
	protected boolean hasMore = true;
	/**
	 * When true, the next reply carries arg1 1 and replaces the list instead of appending to it.
	 */
	protected boolean refreshing;
	
	PullDownView pullDownView;
    protected ScrollOverListView listView;
    String keyword = "";
    
    protected int pageIndex;
	/**
	 * Codes: 0 load error, 2 first page, 3 later page, 4 no data, 5/6 reset result, 7/8 unbind
	 * result. A loaded page brings its rows, which join the list here on the main thread; arg1 1
	 * replaces the list with them.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			if (msg.obj instanceof List) {
				if (msg.arg1 == 1) {
					users.clear();
				}
				users.addAll((List) msg.obj);
			}
			switch (msg.what) {
			case 0:
				showToast("获取数据失败,稍候再试");
				pullDownView.finishLoading();
				pullDownView.setFooterVisible(false);
				break;
			case 1:
				users.clear();
				loadMoreUsers();
				break;
			case 2:
				adapter.notifyDataSetChanged();
                pullDownView.finishLoading();
				break;
			case 3:
				adapter.notifyDataSetChanged();
				pullDownView.finishLoading();
				break;
			case 4:
				// With an empty list, code 4 means there are no users yet. Otherwise it means the
				// last page was passed, and the footer is hidden.
				if (users.size() < 1) {
					adapter.notifyDataSetChanged();
					showToast("当前还没有用户");
					pullDownView.finishLoading();
				} else {
					showToast("已全部加载完毕");
					pullDownView.setFooterVisible(false);
				}
				break;
			case 5:
				hideProgress();
				showToast("重置成功");
				break;
			case 6:
				hideProgress();
				showToast("重置失败");
				break;
			case 7:
				hideProgress();
				// Drops the row held in user after the server confirms the unbind.
				users.remove(user);
				adapter.notifyDataSetChanged();
				showToast("解绑成功");
				break;
			case 8:
				hideProgress();
				showToast("解绑失败");
				break;
			}
		};
	};

	protected void initViews() {
		addButton = (TextView) findViewById(R.id.btnAdd);
		searchInput = (EditText) findViewById(R.id.etSearch);
		pullDownView = (PullDownView) findViewById(R.id.lvUsers);
		listView = pullDownView.getListView();
		listView.setDividerHeight(1);
		listView.setDivider(getResources().getDrawable(R.drawable.line));
		listView.setCacheColorHint(Color.TRANSPARENT);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userlist);
		initViews();
		// initAdapter builds users and starts the first load, so the list exists before any reply
		// is merged.
		initAdapter();
		initListeners();
		currentActivity = this;
	}

	private void initAdapter() {
		users = new ArrayList();
		adapter = new UserListAdapter(this, users) {
			@Override
			public void onDelete(Member member) {
				user = member;
				confirmDelete();
			}
		};
		listView.setAdapter(adapter);
		loadUsers();
	}

	private void initListeners() {
		addButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				startActivity(new Intent(UserListActivity.this, UserAddActivity.class));
				// The add screen comes back here by starting this activity again when it finishes.
				finish(null);
			}
		});
		searchInput.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					// Enter is consumed; its key up starts a new search from page 1, which
					// replaces the list instead of appending to it.
					if (event.getAction() == KeyEvent.ACTION_UP) {
						refreshing = true;
						page = 1;
						loadUsers();
					}
					return true;
				}
				return false;
			}
		});
		listView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
				final CharSequence[] items = { "重置密码", "解除绑定" };
				// The row is taken from the adapter by position and kept in user for whichever
				// action is picked.
				user = (Member) parent.getAdapter().getItem(position);
				AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity);
				// The title is the account, which UserAddActivity stores in avatar.
				builder.setTitle(user.getAvatar());
				builder.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int item) {
						switch (item) {
						case 0:
							resetPassword();
							break;
						case 1:
							unbindDevice();
							break;
						}
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
				return true;
			}
		});
		pullDownView.setOnBottomListener(new ScrollOverListView.OnBottomListener() {
			
			@Override
			public void onBottom() {
				// The footer shows only while pages remain. loadMoreUsers does nothing once
				// hasMore is false.
				if (hasMore)
					pullDownView.setFooterVisible(true);
				loadMoreUsers();
			}
		});
	}

	final void loadUsers() {
		// The worker reads the search text, page and refreshing when it runs, so the request uses
		// whatever they hold at that moment.
		Thread t = new Thread() {
			@Override
			public void run() {
				String ecode = PrefUtil.getString("ecode", null);
				Message msg = handler.obtainMessage();
				try {
					ResultBean info = ApiClient.INSTANCE.getUserList(ecode, searchInput.getText().toString(), page + "");
					if (info != null && "ok".equals(info.getStatus())) {
						PageBean<Member> pageBean = (PageBean<Member>) info.getInfo();
						// At page 2 of 3, hasMore is true; at page 3 of 3 it is false.
						hasMore = pageBean.getCurrentPage() < pageBean.getTotalPage();
						msg.obj = pageBean.getPage_datas();
						// Examples for the code below. An empty page 1 while refreshing gives 4,
						// and a page 3 with rows gives 3. An empty later page, with rows already
						// shown and refreshing false, also gives 3, which only redraws.
						msg.arg1 = refreshing ? 1 : 0;
						// Code 4 when no rows are left to show, 2 for the first page, 3 for later ones.
						msg.what = pageBean.getPage_datas().isEmpty() && (refreshing || users.isEmpty()) ? 4
								: page > 1 ? 3 : 2;
					} else {
						// A missing or non-ok reply ends paging and reports code 4.
						hasMore = false;
						msg.what = 4;
					}
				} catch (Exception e) {
					msg.what = 0;
					e.printStackTrace();
				} finally {
					// finally sends exactly one message per request, including code 0 after an
					// exception.
					handler.sendMessage(msg);
				}
			};
		};
		t.start();
	}

	final void loadMoreUsers() {
		// The hasMore check and the page bump run on their own thread, which then starts
		// loadUsers' thread. With no pages left, nothing is requested.
		Thread t = new Thread() {
			@Override
			public void run() {
				if (hasMore) {
					// Clearing refreshing makes the next reply append rather than replace.
					refreshing = false;
					page++;
					loadUsers();
				}
			}
		};
		t.start();
	}

	final void resetPassword() {
		showProgress(currentActivity, "正在重置,请稍后...");
		Thread t = new Thread() {
			public void run() {
				Message msg = handler.obtainMessage();
				try {
					// Uses user as it is when the thread runs. A null reply, a non-ok reply and an
					// exception all give code 6.
					ResultBean info = ApiClient.INSTANCE.resetPassword(user.getMemberId());
					if ("ok".equals(info != null ? info.getStatus() : "fail")) {
						msg.what = 5;
						handler.sendMessage(msg);
					} else {
						msg.what = 6;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					msg.what = 6;
					handler.sendMessage(msg);
				}
			};
		};
		t.start();
	}

	final void unbindDevice() {
		showProgress(currentActivity, "正在解绑,请稍后...");
		Thread t = new Thread() {
			public void run() {
				Message msg = handler.obtainMessage();
				try {
					// Same pattern as resetPassword with codes 7 and 8. Only code 7 removes the
					// row.
					ResultBean info = ApiClient.INSTANCE.unbindDevice(user.getMemberId());
					if ("ok".equals(info != null ? info.getStatus() : "fail")) {
						msg.what = 7;
						handler.sendMessage(msg);
					} else {
						msg.what = 8;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					msg.what = 8;
					handler.sendMessage(msg);
				}
			};
		};
		t.start();
	}

	final void confirmDelete() {
		// Deletes the employee on the server; the row leaves the list once the server agrees.
		new AlertDialog.Builder(currentActivity).setTitle("提示").setMessage("确定删除该用户吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				showProgress(currentActivity, "正在删除,请稍后...");
				new Thread() {
					public void run() {
						// Replies go to deleteHandler rather than handler, so delete codes do not
						// mix with the paging codes.
						ApiClient.INSTANCE.deleteUser(user.getMemberId(), deleteHandler);
					}
				}.start();
			}
		}).setNegativeButton("取消", null).show();
	}

	/** deleteUser's reply: 2 deleted, 0 refused with the server's message, -1 no reply */
	Handler deleteHandler = new Handler() {
		public void handleMessage(Message msg) {
			hideProgress();
			if (msg.what == 2) {
				users.remove(user);
				adapter.notifyDataSetChanged();
			} else {
				showToast(msg.what == -1 ? R.string.error_server : msg.obj);
			}
		}
	};
	
	@Override
	protected void onNewIntent(Intent intent) {
		// When an intent reaches the running activity, it reloads from page 1 and replaces the
		// list.
		refreshing = true;
		page = 1;
		loadUsers();
	}
	
	@Override
	public void finish(View v) {
		super.finish();
	}

}
