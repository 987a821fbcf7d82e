package org.melrodex.ui.viewer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratetro.azt.handnote.HandNoteActivity;
import com.fenmevo.SignatureLauncher;
import com.fenmevo.activity.SESealListActivity;
import com.fenmevo.bean.SESealBean;
import com.fenmevo.data.PlatformInfoData;
import com.fenmevo.adapter.ReaderAdapter;
import com.fenmevo.bean.AztReaderBeans;
import com.fenmevo.bean.AztViewerSignatureBean;
import com.fenmevo.bean.BatchValidationBean;
import com.fenmevo.util.FileBackup;

import org.json.JSONException;
import org.json.JSONObject;
import org.melrodex.core.DecodeService;
import org.melrodex.core.models.DocumentModel;

import java.io.File;
import java.io.IOException;

import viewer.res.R;

/**
 * The PDF viewer: shows the pages of the file in the intent and stamps, signs and verifies on it.
 * It is started by JarOpenPDFSignInface (the intent extras say what to do: infaceType "2" stamps
 * the "Bitmap" at docX/docY or at "theKeyword", "7" verifies every signature) and takes the
 * commands AZTPDFSignSDK broadcasts as "AztAnysign_function" (key 1 sign, with the seal given or
 * one the user picks from the platform's list, 2 handwrite, 3 verify,
 * 4 close, 5/7 hand the document back, 6 notation, 8 ask, 9 delete a signer's stamps, 11 wait
 * dialog). Results go back as "AztAnysign_select_position" broadcasts with the command's tag;
 * tag 0 reports the function bar's buttons (messageType 1, position = button) and the closing
 * (messageType 2 with the log).
 */
public class ViewerActivity extends Activity {

    private static final int REQUEST_HANDWRITING = 2;
    private static final int REQUEST_NOTATION = 6;
    private static final int REQUEST_SEAL = 7;

    private DocumentModel documentModel;
    private ADigitalSignFuntion digitalSign;
    private InsertBitmapFuntion insertBitmap;
    private String fileName;
    private LinearLayout pagesLayout;
    private int viewWidth;
    /** The tag the pending command answers with, or -1. */
    private int pendingTag = -1;
    private AztViewerSignatureBean pendingSign;
    /** Where the next tap on a page places the pending stamp. */
    private Placement pendingPlacement;
    private int signNumber;
    private AlertDialog waitingDialog;

    private interface Placement {
        void at(int page, int x, int y);
    }

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            onEngineMessage(msg);
        }
    };

    private final BroadcastReceiver commandReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onCommand(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.azt_viewer_activity);
        pagesLayout = (LinearLayout) findViewById(R.id.azt_viewer_pages);
        Intent intent = getIntent();
        fileName = intent.getData() != null ? intent.getData().getPath() : intent.getStringExtra("filePath");
        String title = intent.getStringExtra("titlePDFName");
        ((TextView) findViewById(R.id.azt_viewer_title)).setText(title != null ? title
                : fileName == null ? "" : new File(fileName).getName());
        findViewById(R.id.azt_viewer_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        try {
            documentModel = new DocumentModel(new DecodeService(fileName));
        } catch (IOException | RuntimeException e) {
            HintMessage.presentation(this, getString(R.string.client_unknown_error));
            finish();
            return;
        }
        String conUrl = intent.getStringExtra("conUrl");
        String loginname = intent.getStringExtra("loginname");
        int ocationMode = intent.getIntExtra("ocationMode", 1);
        viewWidth = getResources().getDisplayMetrics().widthPixels;
        digitalSign = new ADigitalSignFuntion(this, handler, fileName, ocationMode, conUrl, loginname, loginname, "3",
                documentModel, viewWidth / documentModel.decodeService.getPageWidth(1));
        insertBitmap = new InsertBitmapFuntion(this, handler, fileName, ocationMode, conUrl, loginname, loginname, "3",
                documentModel, intent.getStringExtra("module"));
        showFunctionBar((AztReaderBeans) intent.getSerializableExtra("AztReaderUiBean"));
        showPages();

        IntentFilter filter = new IntentFilter("AztAnysign_function");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(commandReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(commandReceiver, filter,
                    getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
        startFromIntent(intent, ocationMode);
    }

    @Override
    protected void onDestroy() {
        if (documentModel != null) {
            unregisterReceiver(commandReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        if (documentModel != null && !isFinishing()) {
            try {
                JSONObject log = new JSONObject().put("pdfPath", fileName).put("signNumber", signNumber)
                        .put("deletSignNumber", documentModel.decodeService.getDeletedCount());
                reply(0, 2, 0, new JSONObject().put("logcat", log.toString()).toString());
            } catch (JSONException e) {
                reply(0, 2, 0, "");
            }
        }
        super.finish();
    }

    // ---- showing ----

    private void showFunctionBar(AztReaderBeans beans) {
        GridView bar = (GridView) findViewById(R.id.azt_viewer_function_bar);
        if (beans == null || beans.getUiBeans() == null) {
            bar.setVisibility(View.GONE);
            return;
        }
        bar.setNumColumns(Math.max(1, beans.getShowNumber()));
        bar.setAdapter(new ReaderAdapter(this, beans.getUiBeans(), 0));
        bar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                reply(0, 1, position, "");
            }
        });
    }

    private void showPages() {
        pagesLayout.removeAllViews();
        final DecodeService engine = documentModel.decodeService;
        for (int p = 1; p <= engine.getPageCount(); p++) {
            final int page = p;
            final float scale = viewWidth / engine.getPageWidth(page);
            ImageView pageView = new ImageView(this);
            pageView.setAdjustViewBounds(true);
            pageView.setImageBitmap(engine.renderPage(page, viewWidth));
            pageView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        int x = (int) (event.getX() / scale), y = (int) (event.getY() / scale);
                        documentModel.currentPage = page;
                        if (pendingPlacement != null) {
                            Placement placement = pendingPlacement;
                            pendingPlacement = null;
                            placement.at(page, x, y);
                        } else {
                            insertBitmap.verifOrDelect(x, y, page);
                        }
                    }
                    return true;
                }
            });
            pagesLayout.addView(pageView);
        }
    }

    // ---- what the intent asks ----

    private void startFromIntent(Intent intent, int ocationMode) {
        final byte[] bitmap = intent.getByteArrayExtra("Bitmap");
        String infaceType = intent.getStringExtra("infaceType");
        if ("7".equals(infaceType)) {
            digitalSign.batchValidationAll(documentModel.decodeService.getPageCount());
        } else if ("2".equals(infaceType) && bitmap != null) {
            int page = intent.getIntExtra("page", 1);
            if (ocationMode == 2) {
                insertBitmap.addSealFormOcationMode(page, intent.getStringExtra("theKeyword"), intent.getIntExtra("offX", 0),
                        intent.getIntExtra("offY", 0), intent.getIntExtra("position", 0), bitmap, 1);
            } else if (intent.getBooleanExtra("isPassSignLocation", false)) {
                insertBitmap.addSealCoorFormBusiness(page, intent.getIntExtra("docX", 0), intent.getIntExtra("docY", 0),
                        0, 0, bitmap, 1);
            } else {
                pendingPlacement = new Placement() {
                    @Override
                    public void at(int page, int x, int y) {
                        insertBitmap.addSealCoorFormBusiness(page, x, y, 0, 0, bitmap, 1);
                    }
                };
            }
        }
    }

    // ---- commands from AZTPDFSignSDK ----

    private void onCommand(Intent intent) {
        int key = intent.getIntExtra("key", 0);
        if (key == 1 || key == 101 || key == 102) {
            pendingTag = key;
            sign((AztViewerSignatureBean) intent.getSerializableExtra("azt_signature_data"));
        } else if (key == 2 || key == 201 || key == 202) {
            pendingTag = key;
            pendingSign = (AztViewerSignatureBean) intent.getSerializableExtra("azt_handwritten_data");
            SignatureLauncher.launch(this, REQUEST_HANDWRITING, pendingSign.getLimitHeight());
        } else if (key == 3) {
            pendingTag = 3;
            digitalSign.batchValidationAll(documentModel.decodeService.getPageCount());
        } else if (key == 4) {
            finish();
        } else if (key == 5 || key == 7) {
            boolean saved = documentModel.decodeService.savePDFFile(fileName);
            if (saved && fileName.equals(FileBackup.backupFile)) {
                // the copy AZTPDFSignSDK.openPdf opened: the signed file goes back over the original
                FileBackup.restore(restored -> reply(5, restored, restored ? FileBackup.originalFile : null,
                        restored ? null : getString(R.string.client_unknown_error)));
                return;
            }
            reply(5, saved, saved ? fileName : null, saved ? null : getString(R.string.client_unknown_error));
        } else if (key == 6 || key == 10) {
            pendingTag = key == 6 ? 4 : -1;
            Intent note = new Intent(this, HandNoteActivity.class).putExtra("isIdeaOrWriteSign", "2")
                    .putExtra("filename", new File(fileName).getName()).putExtra("page", documentModel.currentPage)
                    .putExtra("viewHeight", (float) pagesLayout.getHeight())
                    .putExtra("screenheight", getResources().getDisplayMetrics().heightPixels)
                    .putExtra("annotImage", true);
            startActivityForResult(note, REQUEST_NOTATION);
        } else if (key == 8) {
            new AlertDialog.Builder(this).setTitle(intent.getStringExtra("azt_title"))
                    .setMessage(intent.getStringExtra("azt_message"))
                    .setPositiveButton(R.string.ok, (d, w) -> reply(7, true, "", null))
                    .setNegativeButton(android.R.string.cancel, (d, w) -> reply(7, false, null, ""))
                    .show();
        } else if (key == 9) {
            deleteSigner(intent.getStringExtra("deleSignatureSigner"));
        } else if (key == 11) {
            if (intent.getBooleanExtra("azt_showWaitingDialog", false)) {
                waitingDialog = new AlertDialog.Builder(this).setMessage(R.string.wait).setCancelable(false).show();
            } else if (waitingDialog != null) {
                waitingDialog.dismiss();
            }
        }
    }

    /**
     * Stamps the seal of the bean, signed with its certificate (Base64 PKCS#12 and password): at
     * "page&x&y" (position type 3), at the keyword (type 2) or where the user taps (type 1).
     */
    private void sign(final AztViewerSignatureBean bean) {
        if (bean.getSealImg() == null) {
            // No seal given: the user picks one of the platform's e-seals.
            pendingSign = bean;
            startActivityForResult(new Intent(this, SESealListActivity.class)
                    .putExtra("PlatformInfoData", new PlatformInfoData()).putExtra("chooseResultCode", REQUEST_SEAL),
                    REQUEST_SEAL);
            return;
        }
        stamp(bean, certificate(bean.getCertData()), bean.getSealImg(), 1);
    }

    private static byte[] certificate(String base64) {
        return base64 == null || base64.length() == 0 ? null : Base64.decode(base64, Base64.DEFAULT);
    }

    private void stamp(final AztViewerSignatureBean bean, final byte[] pfx, final byte[] image, final int num) {
        if (bean.getPositionType() == 2) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    digitalSign.addsearchTextAndAddOneSeal(bean.getPositionStr(), 0, 0, pfx, image,
                            bean.getCertPassword(), bean.getSealType(), bean.getSigner(), pfx, 0);
                }
            }).start();
        } else {
            Placement placement = new Placement() {
                @Override
                public void at(int page, int x, int y) {
                    digitalSign.addSealImgOrgWriterSignImg(page, x, y, 0, 0, pfx, bean.getCertPassword(), image,
                            bean.getSealType(), num, "", bean.getSigner(), pfx, 1);
                }
            };
            if (bean.getPositionType() == 3) {
                placement.at(bean.getPage(), bean.getX(), bean.getY());
            } else {
                pendingPlacement = placement;
            }
        }
    }

    private void deleteSigner(String signer) {
        DecodeService engine = documentModel.decodeService;
        for (int p = 1; p <= engine.getPageCount(); p++) {
            for (long handle : engine.findCurPageAllAnnotation(p)) {
                if (signer != null && signer.equals(engine.findCurPageAnnotation(p, handle).getSigner_name())) {
                    engine.delectInkAnnotation(p, handle, signer);
                }
            }
        }
        engine.savePDFFile(fileName);
        showPages();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        byte[] image = data == null ? null : data.getByteArrayExtra("handWrittenData");
        if (requestCode == REQUEST_SEAL && pendingSign != null) {
            AztViewerSignatureBean bean = pendingSign;
            pendingSign = null;
            SESealBean seal = data == null ? null : (SESealBean) data.getSerializableExtra("SESealBean");
            if (seal == null) {
                reply(pendingTag, false, null, getString(R.string.no_select_Seal));
                return;
            }
            byte[] sealImage = seal.getSeal_bit() != null ? seal.getSeal_bit() : Base64.decode(seal.getSeal_data(), Base64.DEFAULT);
            byte[] pfx = certificate(seal.getPfx_data());
            bean.setCertPassword(pfx == null ? bean.getCertPassword() : seal.getPfx_pswd());
            stamp(bean, pfx == null ? certificate(bean.getCertData()) : pfx, sealImage, 1);
        } else if (requestCode == 1 && pendingSign != null) {
            AztViewerSignatureBean bean = pendingSign;
            pendingSign = null;
            if (image == null) {
                reply(pendingTag, false, null, getString(R.string.no_bitmap));
                return;
            }
            stamp(bean, certificate(bean.getCertData()), image, 3);
        } else if (requestCode == REQUEST_NOTATION && pendingTag == 4) {
            if (image == null) {
                reply(4, false, null, getString(R.string.no_bitmap));
                return;
            }
            // the pad's pixels, as the page is shown, in the page's own units
            float scale = viewWidth / documentModel.decodeService.getPageWidth(data.getIntExtra("page", 1));
            digitalSign.addAnnotImage(data.getIntExtra("page", 1), (int) (data.getFloatExtra("minX", 0) / scale),
                    (int) (data.getFloatExtra("minY", 0) / scale), (int) (data.getFloatExtra("maxX", 0) / scale),
                    (int) (data.getFloatExtra("maxY", 0) / scale), image, fileName);
            digitalSign.updataPDFView(documentModel.decodeService, 4);
        }
    }

    // ---- what the engine reports ----

    private void onEngineMessage(Message msg) {
        digitalSign.setM_Dialog();
        Bundle data = msg.getData();
        switch (msg.what) {
            case 4:
            case 44:
                signNumber++;
                showPages();
                setResult(RESULT_OK, new Intent().putExtra("m_fileName", fileName));
                reply(pendingTag, true, fileName, null);
                break;
            case 12:
                insertBitmap.verifUserAnnotationSign(data.getInt("page"), data.getLong("docHanld"));
                break;
            case 13:
                HintMessage.presentation(this, String.valueOf(data.getBoolean("fal")));
                break;
            case 40:
                BatchValidationBean bean = (BatchValidationBean) data.getSerializable("batchValidationXml");
                reply(pendingTag == 3 ? 3 : -1, true, bean.getDOCSIGNINFO(), null);
                if (pendingTag != 3) {
                    HintMessage.presentation(this, "0".equals(bean.getDOCSTATUS()) ? "签章全部有效" : "有签章无效");
                }
                break;
            case 45:
                reply(pendingTag, false, null, getString(R.string.theKeyword));
                break;
            case 17:
                reply(pendingTag, false, null, data.getString("strException"));
                HintMessage.presentation(this, data.getString("strException"));
                break;
            case 7:
            case 3:
            case 9:
            case 15:
            case 24:
            case 25:
                reply(pendingTag, false, null, getString(R.string.sign_failure));
                break;
            default:
                break;
        }
    }

    private void reply(int tag, boolean success, String result, String error) {
        if (tag < 0) {
            return;
        }
        if (tag == pendingTag) {
            pendingTag = -1;
        }
        Intent intent = new Intent("AztAnysign_select_position").setPackage(getPackageName())
                .putExtra("azt_viewer_function_tag", tag).putExtra("resultBool", success)
                .putExtra("resultSuccess", result).putExtra("resultErro", error);
        sendBroadcast(intent);
    }

    private void reply(int tag, int messageType, int position, String message) {
        sendBroadcast(new Intent("AztAnysign_select_position").setPackage(getPackageName())
                .putExtra("azt_viewer_function_tag", tag).putExtra("messageType", messageType)
                .putExtra("position", position).putExtra("message", message));
    }
}
