/*
 * Shows one approval task's bill and lets the user approve or reject it. onCreate reads ids from
 * the intent, shows approve and reject only when processType is "db" and isMultiAppove is not "N",
 * and requests the bill summary, whose XML parseProcessXml turns into header fields and journal
 * entries for the two adapters. Approve or reject stores approvalResult ("9" or "2") and fetches
 * handling strategies, then a comment dialog, an optional strategy picker and a confirmation
 * dialog run before approveTask is sent. onSuccess routes every reply by step code, and a
 * successful approval finishes with RESULT_OK.
 */
package com.rallaren.oa.activity.app.kingdee;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.app.kingdee.EntryBean;
import com.rallaren.oa.bean.app.kingdee.FieldBean;
import com.rallaren.oa.bean.app.kingdee.HandlingStrategyListBean;
import com.rallaren.oa.bean.app.kingdee.HandlingStrategyListBean.HandlingStrategyBean;
import com.rallaren.oa.bean.app.kingdee.KingdeeProcessDetailBean;
import com.rallaren.oa.bean.app.kingdee.KingdeeResultBean;
import com.rallaren.oa.utils.DialogHelper;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.view.DefaultTitleView;

import app.config.CodeTable;
import app.office.request.ApprovalApi;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * 金蝶流程审批详情界面
 *
 */

public class KingdeeProcessDetail extends MyBaseActivity implements CodeTable, ResultCallback {

	private static final String TAG = "KingdeeProcessDetail";


	private OaApplication app;
	private ApprovalApi requestHelper;

	private Dialog commentDialog;
	private Dialog strategyDialog;
	private Dialog confirmDialog;

	private String billId;
	private String fassignId;
	private String processType;
	/**
	 * "9" after approve and "2" after reject; it is read by the confirmation prompt and sent with
	 * both the strategies request and approveTask.
	 */
	private String approvalResult;
	/**
	 * Defaults to the first strategy of the latest strategies reply and changes when the user
	 * picks another one in the picker.
	 */
	private String strategyId;
	/**
	 * Set only for "db" tasks; for other types the decision buttons are hidden, so approveTask
	 * cannot be reached.
	 */
	private String userId;

	private List<FieldBean> fieldList = new ArrayList<FieldBean>();
	private List<EntryBean> entryList = new ArrayList<EntryBean>();
	/**
	 * Each map holds "text" for display and "id" for the strategy number, in server order, so a
	 * list position maps straight to a strategy.
	 */
	private List<Map<String, String>> strategyList = new ArrayList<Map<String, String>>();

	private EditText commentEditText;
	private Button strategyButton;
	private FieldAdapter fieldAdapter;
	private EntryAdapter entryAdapter;

	@ViewInject(id = R.id.v_title_bar)
	DefaultTitleView titleBar;

	@ViewInject(id = R.id.tv_processinfo)
	TextView processInfoText;

	@ViewInject(id = R.id.alv_processinfo)
	ListView processInfoList;

	@ViewInject(id = R.id.tv_journal_entry)
	TextView journalEntryText;

	@ViewInject(id = R.id.alv_journal_entry)
	ListView journalEntryList;

	@ViewInject(click = "onClick", id = R.id.btn_yes)
	Button approveButton;

	@ViewInject(click = "onClick", id = R.id.btn_no)
	Button rejectButton;

	@ViewInject(click = "onClick", id = R.id.btn_activity_detail)
	Button activityDetailButton;

	private void requestHandlingStrategies() {
		progressHandler.sendEmptyMessage(1);
		// approvalResult must already be set, since it is sent with the request to get strategies
		// for that result.
		requestHelper.getDecisionItems(198291435, app.getBASE_URL3(), fassignId, approvalResult);
	}

	/**
	 * 请求流程详情
	 */
	private void requestProcessDetail() {
		progressHandler.sendEmptyMessage(1);
		requestHelper.getBillSummary(19824851, app.getBASE_URL3(), billId, fassignId);
	}

	private void initData() {
		requestHelper = new ApprovalApi(this);
		app = (OaApplication) getApplication();

		Intent intent = getIntent();
		billId = intent.getStringExtra("billid");
		fassignId = intent.getStringExtra("fassignid");

		processType = intent.getStringExtra("processType");

		// The "processType" extra must be present, and for "db" so must "isMultiAppove", because
		// both are compared with equals directly.
		if (processType.equals("db")) {
			userId = intent.getStringExtra("userid");
			// "N" hides both decision buttons even for a "db" task, leaving only the activity
			// detail button.
			if (intent.getStringExtra("isMultiAppove").equals("N")) {
				approveButton.setVisibility(View.GONE);
				rejectButton.setVisibility(View.GONE);
			}
		} else {
			approveButton.setVisibility(View.GONE);
			rejectButton.setVisibility(View.GONE);
		}

		// Both adapters share their lists by reference, so parseProcessXml only appends and
		// notifies.
		fieldAdapter = new FieldAdapter(this, fieldList);
		processInfoList.setAdapter(fieldAdapter);

		entryAdapter = new EntryAdapter(this, entryList);
		journalEntryList.setAdapter(entryAdapter);
	}

	private void initTitleBar() {
		titleBar.initViewsVisible(true, true, false, false);
	}

	/**
	 * 解析请求回来的流程详情
	 */
	private void parseProcessXml(String xml) {
		// Expected shape: a root whose "name" attribute becomes the title, "field" children whose
		// name attribute and text form one row each, and an optional "entrys" element holding
		// "entry" elements of "field" children; a field named Amount with text 100 shows as
		// "Amount：100".
		try {
			// 禁止 DOCTYPE，防止外部实体注入
			SAXReader reader = new SAXReader();
			reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Document doc = reader.read(new StringReader(xml));
			Element rootEle = doc.getRootElement();
			titleBar.setAppTitle(rootEle.attributeValue("name"));

			List<Element> pinfoList = rootEle.elements("field");
			if (pinfoList == null) {
				return;
			}
			for (int i = 0; i < pinfoList.size(); i++) {
				Element ele = pinfoList.get(i);
				fieldList.add(new FieldBean(ele.attributeValue("name"), ele.getText()));
			}
			fieldAdapter.notifyDataSetChanged();

			// Without an "entrys" element, the journal heading and list are hidden and parsing
			// stops.
			Element entrysEle = rootEle.element("entrys");
			if (entrysEle == null) {
				journalEntryText.setVisibility(View.GONE);
				journalEntryList.setVisibility(View.GONE);
				return;
			}
			List<Element> entryElementList = entrysEle.elements("entry");
			journalEntryText.setText(entrysEle.attributeValue("name"));
			for (int i = 0; i < entryElementList.size(); i++) {
				// All fields of one entry become a single EntryBean, shown as one multi-line row.
				List<Element> fields = entryElementList.get(i).elements("field");
				List<FieldBean> entry = new ArrayList<FieldBean>();
				for (Element element : fields) {
					entry.add(new FieldBean(element.attributeValue("name"), element.getText()));
				}
				entryList.add(new EntryBean(entry));
				entryAdapter.notifyDataSetChanged();
			}

		} catch (Exception e) {
			// A parse failure is only logged; rows added before the failure stay on screen.
			LogUtils.errorWithTag(TAG, e.toString());
		}
	}

	/**
	 * 审批确认框
	 */
	private void showConfirmDialog(final String comment) {

		// The prompt depends on approvalResult: "9" asks to confirm passing, "2" asks to confirm
		// not passing, and any other value leaves it empty.
		confirmDialog = DialogHelper.createTitleDialogWithButtonTexts(this,

				new OnClickListener() {

					@Override
					public void onClick(View v) {
						switch (v.getId()) {
							case R.id.jmui_commit_btn:
								// 提交审批结果
								progressHandler.sendEmptyMessage(1);
								// Sends the state gathered by the earlier steps: userId from the
								// intent, approvalResult from the pressed button, and strategyId
								// from the strategies reply or the picker.
								requestHelper.approveTask(198271041, app.getBASE_URL3(), userId, billId, fassignId, approvalResult, strategyId,
										comment);
								confirmDialog.dismiss();
								break;

							case R.id.jmui_cancel_btn:
								confirmDialog.dismiss();
								break;

							default :
								break;
						}

					}
				},
				approvalResult.equals("9") ? getString(R.string.ask_through)
						: (approvalResult.equals("2") ? getString(R.string.ask_not_through) : ""),
				R.string.cancel_btn, R.string.confirm_btn);

		Window window = confirmDialog.getWindow();
		// Sized to 80% of screenWidth, for example 864 pixels on a 1080-pixel screen, with a
		// height that fits the content.
		window.setLayout((int) (screenWidth * 0.8), LayoutParams.WRAP_CONTENT);
		confirmDialog.show();

	}

	/**
	 * 选择处理策略弹出框
	 */
	private void showStrategyDialog() {
		// With no strategies, the strategy button does nothing and strategyId keeps its current
		// value.
		if (strategyList.size() == 0) {
			return;
		}
		OnItemClickListener itemListener = new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
				// position indexes strategyList directly, because the picker is built from that
				// list.
				strategyId = strategyList.get(position).get("id");
				strategyButton.setText(strategyList.get(position).get("text"));
				strategyDialog.dismiss();
			}
		};
		strategyDialog = DialogHelper.createSearchSourceDialog(KingdeeProcessDetail.this, getString(R.string.selct_handling_strategy),
				strategyList, itemListener);
		Window window = strategyDialog.getWindow();
		window.setLayout((int) (screenWidth * 0.8), LayoutParams.WRAP_CONTENT);
		strategyDialog.show();
	}

	/**
	 * 显示意见的对话框
	 */
	private void showCommentDialog() {

		commentDialog = DialogHelper.createProcessDialog(KingdeeProcessDetail.this, new OnClickListener() {

			@Override
			public void onClick(View v) {

				switch (v.getId()) {
					case R.id.commit_btn :
						String comment = commentEditText.getText().toString();
						// Exactly 1000 characters is accepted; 1001 or more shows a toast and
						// never reaches the confirmation dialog.
						if (comment.length() <= 1000) {
							showConfirmDialog(comment);
						} else {
							Toast.makeText(KingdeeProcessDetail.this, R.string.word_very_long_1000, Toast.LENGTH_SHORT).show();
						}
						// The comment dialog closes in both branches, so the confirmation dialog,
						// when shown, stands on its own.
						commentDialog.dismiss();
						break;

					case R.id.cancel_btn :
						commentDialog.dismiss();
						break;
					case R.id.handling_strategy_btn :
						showStrategyDialog();

						break;
					default :
						break;
				}
			}
		});

		// Looked up after the dialog is created so that the commit handler and the strategy picker
		// can read and update them; they are replaced each time the dialog is rebuilt.
		strategyButton = (Button) commentDialog.findViewById(R.id.handling_strategy_btn);
		commentEditText = (EditText) commentDialog.findViewById(R.id.content_et);
		Window window = commentDialog.getWindow();
		window.setLayout((int) (screenWidth * 0.8), LayoutParams.WRAP_CONTENT);

		// Shows the strategy that was preselected in onSuccess.
		if (strategyList.size() > 0) {
			strategyButton.setText(strategyList.get(0).get("text"));
		}

		commentDialog.show();
	}

	@Override
	public void onSuccess(int stepCode, String msg) {
		LogUtils.debugWithTag(TAG, msg);
		progressHandler.sendEmptyMessage(0);

		// Bill summary reply: its data field carries the XML string for parseProcessXml.
		if (stepCode == 19824851) {
			KingdeeProcessDetailBean bean = com.alibaba.fastjson.JSON.parseObject(msg, KingdeeProcessDetailBean.class);
			if (bean.getCode().equals("0")) {
				parseProcessXml(bean.getData());
				LogUtils.debugWithTag(TAG, "data:>>>>>\n" + bean.getData());
			} else {
				Toast.makeText(this, bean.getMsg(), Toast.LENGTH_SHORT).show();
			}
		} else if (stepCode == 198271041) {
			// Approval reply: on success, returns RESULT_OK with an empty intent to the caller and
			// closes this screen.
			KingdeeResultBean bean = com.alibaba.fastjson.JSON.parseObject(msg, KingdeeResultBean.class);
			if (bean.getCode().equals("0")) {
				Intent extra = new Intent();
				setResult(RESULT_OK, extra);
				finish();
			} else {
				Toast.makeText(this, bean.getMsg(), Toast.LENGTH_SHORT).show();
			}
		} else if (stepCode == 198291435) {
			// Strategies reply: the list is rebuilt from scratch, the first strategy becomes the
			// default, and the comment dialog opens even when the list is empty.
			HandlingStrategyListBean bean = com.alibaba.fastjson.JSON.parseObject(msg, HandlingStrategyListBean.class);
			if (bean.getCode().equals("0")) {
				strategyList.clear();
				List<HandlingStrategyBean> hsList = bean.getData();
				for (int i = 0; i < hsList.size(); i++) {
					Map<String, String> item = new HashMap<String, String>();
					HandlingStrategyBean hsBean = hsList.get(i);
					item.put("text", hsBean.getName());
					item.put("id", hsBean.getNumber());
					strategyList.add(item);

					if (i == 0) {
						strategyId = hsBean.getNumber();
					}
				}

				showCommentDialog();
			} else {
				Toast.makeText(this, bean.getMsg(), Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onFailure(int stepCode) {
		progressHandler.sendEmptyMessage(0);
		Toast.makeText(this, R.string.net_err, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Bound through the click attribute of the three injected buttons; approve and reject differ
	 * only in the approvalResult they store before fetching strategies.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_yes :
				approvalResult = "9";
				requestHandlingStrategies();
				break;

			case R.id.btn_no :
				approvalResult = "2";
				requestHandlingStrategies();
				break;

			case R.id.btn_activity_detail :

				// Opens the step history for the same bill, under the "billid" key that
				// KingdeeActivityDetail reads.
				Intent intent = new Intent(this, KingdeeActivityDetail.class);
				intent.putExtra("billid", billId);
				startActivity(intent);
				break;
			default :
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kingdee_process_detail);
		LogUtils.debugWithTag(TAG, "onCreate");
		// initData must run before requestProcessDetail, which uses requestHelper, app, billId and
		// fassignId, and before any reply arrives, so that the adapters exist.
		initData();
		initTitleBar();
		requestProcessDetail();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtils.debugWithTag(TAG, "onDestroy");
	}

	private class FieldAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private Context context;
		private List<FieldBean> fields;

		public FieldAdapter(Context context, List<FieldBean> fields) {
			inflater = LayoutInflater.from(context);
			this.context = context;
			this.fields = fields;
		}

		public int getCount() {
			return fields.size();
		}

		public Object getItem(int position) {
			return fields.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rebinds each row as name, full-width colon, text; the holder kept in the view tag saves
		 * repeated findViewById calls on recycled rows.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder2 holder = new ViewHolder2();

			final FieldBean fieldBean = fields.get(position);

			if (convertView == null) {

				convertView = inflater.inflate(R.layout.item_kingdee_detail, null);

				holder.textView = (TextView) convertView.findViewById(R.id.textView);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder2) convertView.getTag();
			}
			holder.textView.setText(fieldBean.getName() + "：" + fieldBean.getText());
			return convertView;
		}

		class ViewHolder2 {
			TextView textView;
		}
	}

	private class EntryAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private Context context;
		private List<EntryBean> entries;

		public EntryAdapter(Context context, List<EntryBean> entries) {
			inflater = LayoutInflater.from(context);
			this.context = context;
			this.entries = entries;
		}

		public int getCount() {
			return entries.size();
		}

		public Object getItem(int position) {
			return entries.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Joins every field of the entry into one text, one "name：text" line per field, each
		 * ending with a newline, so fields A=1 and B=2 give "A：1\nB：2\n".
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder2 holder = new ViewHolder2();

			EntryBean bean = entries.get(position);

			if (convertView == null) {

				convertView = inflater.inflate(R.layout.item_kingdee_detail2, null);

				holder.textView = (TextView) convertView.findViewById(R.id.textView);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder2) convertView.getTag();
			}
			StringBuilder sb = new StringBuilder();
			List<FieldBean> values = bean.getData();
			for (int i = 0; i < values.size(); i++) {
				FieldBean field = values.get(i);
				sb.append(field.getName()).append("：").append(field.getText()).append("\n");

			}

			holder.textView.setText(sb.toString());
			return convertView;
		}

		class ViewHolder2 {
			TextView textView;
		}
	}

}
