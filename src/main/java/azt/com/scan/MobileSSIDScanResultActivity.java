/*
 * Displays scanned text received in the "result" Intent extra, choosing the display by the text's
 * markup. Text wrapped in <Azt>…</Azt> is unwrapped and, if it starts with <Ur>, split at </Ur>
 * into a creating-unit part and a content part. Each of those parts goes through
 * SegmentParser.parse, and a null result or any exception switches to the failed display. Text
 * wrapped only in <Segment>…</Segment> goes straight to showSegmentResult, which fills separate
 * views from caret-separated fields when there are at least 13 of them. Any other text is shown as
 * it is.
 */
package azt.com.scan;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import azt.com.aztmobilesslsdk.R;
import azt.com.scan.parser.SegmentParser;

public class MobileSSIDScanResultActivity extends Activity implements
		OnClickListener {

	private TextView scanResult;
	private TextView title;
	private TextView cuText;
	private TextView NotSegmentcuText;
	private TextView scanResultInfo;
	private TextView CreateUnit;
	private TextView NotSegmentCreateUnit;
	private TextView CodeVersion;
	private TextView CodeNumber;
	private TextView Units;
	private TextView PracticeOrTitle;
	private TextView ApprovalDocumentOrIssue;
	private TextView LordSendUnit;
	private TextView TheFileHeader;
	private TextView Classified;
	private TextView ConfidentialityPeriod;
	private TextView UrgencyDegree;
	private TextView DateWritten;
	private TextView ReleaseLevel;
	private TextView ProductionUnit;
	private TextView ProductionDate;
	private TextView CustomFields;
	private LinearLayout scanResultLayout;
	private RelativeLayout button_clean;
	private LinearLayout otherLayout;
	private LinearLayout pdf417Layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(getResources().getIdentifier("scanresult", "layout", getPackageName()));

		title = (TextView) findViewById(R.id.title);
		title.setText("扫描结果");
		button_clean = (RelativeLayout) findViewById(R.id.button_back);
		button_clean.setOnClickListener(this);

		this.cuText = (TextView) findViewById(R.id.cuText);
		this.NotSegmentcuText = (TextView) findViewById(R.id.NotSegmentcuText);
		this.scanResultLayout = (LinearLayout) findViewById(R.id.scan_result_lin);
		this.scanResultInfo = (TextView) findViewById(R.id.scan_result_info);
		this.otherLayout = (LinearLayout) findViewById(R.id.otherLayout);
		this.pdf417Layout = (LinearLayout) findViewById(R.id.pdf417Layout);
		otherLayout.setVisibility(View.VISIBLE);
		pdf417Layout.setVisibility(View.GONE);
		this.scanResult = (TextView) findViewById(R.id.scanResult);
		this.CreateUnit = (TextView) findViewById(R.id.CreateUnit);
		this.NotSegmentCreateUnit = (TextView) findViewById(R.id.NotSegmentCreateUnit);
		this.CodeVersion = (TextView) findViewById(R.id.CodeVersion);
		this.CodeNumber = (TextView) findViewById(R.id.CodeNumber);
		this.Units = (TextView) findViewById(R.id.Units);
		this.PracticeOrTitle = (TextView) findViewById(R.id.PracticeOrTitle);
		this.ApprovalDocumentOrIssue = (TextView) findViewById(R.id.ApprovalDocumentOrIssue);
		this.LordSendUnit = (TextView) findViewById(R.id.LordSendUnit);
		this.TheFileHeader = (TextView) findViewById(R.id.TheFileHeader);
		this.Classified = (TextView) findViewById(R.id.Classified);
		this.ConfidentialityPeriod = (TextView) findViewById(R.id.ConfidentialityPeriod);
		this.UrgencyDegree = (TextView) findViewById(R.id.UrgencyDegree);
		this.DateWritten = (TextView) findViewById(R.id.DateWritten);
		this.ReleaseLevel = (TextView) findViewById(R.id.ReleaseLevel);
		this.ProductionUnit = (TextView) findViewById(R.id.ProductionUnit);
		this.ProductionDate = (TextView) findViewById(R.id.ProductionDate);
		this.CustomFields = (TextView) findViewById(R.id.CustomFields);

		Bundle extras = getIntent().getExtras();
		// The whole display is decided from this one string; no other extra is read.
		String result = extras.getString("result");

		if ((result.startsWith("<Azt>")) && (result.endsWith("</Azt>"))) {
			try {
				// Inner <Segment> markup means the parsed content is caret-separated fields for
				// showSegmentResult; without it, the else branch shows the parsed content as plain
				// text.
				if ((result.startsWith("<Azt><Segment>")) && (result.endsWith("</Segment></Azt>"))) {
					// replace removes every occurrence of these tags, not only the outer pair.
					String result1 = result.replace("<Azt><Segment>", "").replace("</Segment></Azt>", "");

					// Example: "<Ur>U</Ur>C" splits into "<Ur>U", whose tag is then stripped to
					// give the unit, and "C", the content. If nothing follows </Ur>, split drops
					// the empty trailing part, index 1 throws, and the catch below shows the
					// failed display.
					if (result1.startsWith("<Ur>") && result1.indexOf("</Ur>") > 0) {
						String segment = SegmentParser.parse(result1.split("</Ur>")[1]);
						if(segment == null)
						{
							showScanFailed();
						}
						else
						{
							// The content is shown before the unit is parsed; if the unit then
							// parses to null, showScanFailed hides the field layout again.
							showSegmentResult(segment);
							String createUnit = SegmentParser.parse(result1.split("</Ur>")[0].replace("<Ur>", ""));
							
							if(createUnit == null)
							{
								showScanFailed();
							}
							else
							{
								this.cuText.setVisibility(View.VISIBLE);
								this.CreateUnit.setVisibility(View.VISIBLE);
								this.CreateUnit.setText(createUnit);
							}
						}
					} else {
						String segment = SegmentParser.parse(result1);
						if(segment == null)
						{
							showScanFailed();
						}
						else
						{
							showSegmentResult(segment);
						}
					}
				} else {
					String result1 = result.replace("<Azt>", "").replace("</Azt>", "");

					if ((result1.startsWith("<Ur>")) && (result1.indexOf("</Ur>") > 0)) {
						String scan = SegmentParser.parse(result1.split("</Ur>")[1]);
						if(scan == null)
						{
							showScanFailed();
						}
						else
						{
							this.scanResult.setText(scan);

							String fbtUnit = SegmentParser.parse(result1.split("</Ur>")[0].replace("<Ur>", ""));
							
							if(fbtUnit == null)
							{
								showScanFailed();
							}
							else
							{
								this.NotSegmentcuText.setVisibility(View.VISIBLE);
								this.NotSegmentCreateUnit.setVisibility(View.VISIBLE);
								this.NotSegmentCreateUnit.setText(fbtUnit);
								
								// With a unit present, the content moves from scanResult to
								// scanResultInfo. scanResult is made INVISIBLE, so it still takes
								// up space.
								this.scanResult.setVisibility(View.INVISIBLE);
								this.scanResultLayout.setVisibility(View.VISIBLE);
								this.scanResultInfo.setText(scan);
							}
						}
					} else {
						String scan = SegmentParser.parse(result1);
						if(scan == null)
						{
							showScanFailed();
						}
						else
						{
							this.scanResult.setText(scan);
						}
					}
				}
			} catch (Exception e) {
				showScanFailed();
			}

		} else if ((result.startsWith("<Segment>")) && (result.endsWith("</Segment>"))) {
			// Unlike the <Azt> path, this one skips SegmentParser.parse and passes the inner text
			// unchanged.
			String result2 = result.replace("<Segment>", "").replace("</Segment>", "");
			showSegmentResult(result2);

		} else {
			this.scanResult.setText(result);
		}

	}

	/**
	 * Switches back to the plain-text layout and hides the unit views used by the non-segment
	 * path; cuText and CreateUnit keep their current visibility.
	 */
	public void showScanFailed() {
		otherLayout.setVisibility(View.VISIBLE);
		pdf417Layout.setVisibility(View.GONE);
		this.NotSegmentcuText.setVisibility(View.GONE);
		this.NotSegmentCreateUnit.setVisibility(View.GONE);
		scanResultLayout.setVisibility(View.GONE);
		this.scanResult.setText("扫描失败");
	}

	public void showSegmentResult(String result) {
		// split takes a regular expression, so the caret is escaped. Trailing empty fields are
		// dropped, so text ending in empty fields can count fewer than 13.
		String[] aryScanRresult = result.split("\\^");
		// With 13 or more fields, indexes 0 to 12 fill the fixed views in order; with fewer, the
		// whole string is shown as plain text.
		if (aryScanRresult.length >= 13) {
			otherLayout.setVisibility(View.GONE);
			pdf417Layout.setVisibility(View.VISIBLE);
			this.CodeVersion.setText(aryScanRresult[0]);
			this.CodeNumber.setText(aryScanRresult[1]);
			this.Units.setText(aryScanRresult[2]);
			this.PracticeOrTitle.setText(aryScanRresult[3]);
			this.ApprovalDocumentOrIssue.setText(aryScanRresult[4]);
			this.LordSendUnit.setText(aryScanRresult[5]);
			this.TheFileHeader.setText(aryScanRresult[6]);
			// 第8段拆分为密级和保密期限
			if (aryScanRresult[7] != "" && aryScanRresult[7].length() != 0) {
				// Example: "无5年" gives Classified "无" and period "5年". "秘密10年" does not start with
				// 无, so it takes two characters, "秘密", and period "10年".
				if (aryScanRresult[7].startsWith("无")) {
					this.Classified.setText(aryScanRresult[7].substring(0, 1));
					if (aryScanRresult[7].length() > 1) {
						this.ConfidentialityPeriod.setText(aryScanRresult[7].substring(1, aryScanRresult[7].length()));
					} else {
						this.ConfidentialityPeriod.setText("");
					}
				} else {
					if (aryScanRresult[7].length() >= 2) {
						this.Classified.setText(aryScanRresult[7].substring(0, 2));
						if (aryScanRresult[7].length() > 2) {
							this.ConfidentialityPeriod.setText(aryScanRresult[7].substring(2, aryScanRresult[7].length()));
						} else {
							this.ConfidentialityPeriod.setText("");
						}

					} else {
						// A single character that is not 无 is written to both views.
						this.Classified.setText(aryScanRresult[7]);
						this.ConfidentialityPeriod.setText(aryScanRresult[7]);
					}
				}
			} else {
				this.Classified.setText("");
				this.ConfidentialityPeriod.setText("");
			}
			this.UrgencyDegree.setText(aryScanRresult[8]);
			this.DateWritten.setText(aryScanRresult[9]);
			this.ReleaseLevel.setText(aryScanRresult[10]);
			this.ProductionUnit.setText(aryScanRresult[11]);
			this.ProductionDate.setText(aryScanRresult[12]);
			if (aryScanRresult.length >= 14) {
				String reason = "";
				// Rebuilds the first 13 fields, each followed by "^", and removes that prefix, so
				// the view shows what follows the 13th caret. Example: "a^b^…^m^x^y" leaves "x^y".
				for (int scan = 0; scan < 13; scan++) {
					reason += aryScanRresult[scan] + "^";
				}

				this.CustomFields.setText(result.replace(reason, ""));
			} else {
				this.CustomFields.setText("");
			}
		} else {
			otherLayout.setVisibility(View.VISIBLE);
			pdf417Layout.setVisibility(View.GONE);
			this.scanResult.setText(result);
		}
	}

	@Override
	public void onClick(View v) {
		// Opens a fixed web address through an ACTION_VIEW intent; the back button only finishes,
		// without returning anything to a caller.
		if (v.getId() == R.id.rightfunction) {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse("http://www.vendor.example/");
			intent.setData(content_url);
			startActivity(intent);
		}
		if (v.getId() == R.id.button_back) {
			finish();
		}
	}
}
