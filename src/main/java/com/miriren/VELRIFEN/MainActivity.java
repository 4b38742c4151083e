/*
 * Shows a chosen picture as it will look on a small e-paper screen and writes it to that screen
 * over NFC. The source bitmap, the active screen's EPDInfo, the selected palette index and four
 * slider values all feed adjustPic, which rebuilds currentBitmap through BitmapCreator whenever
 * one of them changes. Each NFC tap reaches onNfcWork, which either asks MainModel to read a
 * serial or starts an EPDTask on a background thread with currentBitmap and the auth code.
 * MainModel reports back through the LiveData observers registered in initModel. Screen changes
 * from any source pass through changeScreen, which also saves the last screen.
 */
package com.miriren.VELRIFEN;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.nfc.Tag;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import miriren.cropper.CropImage;
import miriren.cropper.CropImageView;

import com.miriren.VELRIFEN.activity.AboutActivity;
import com.miriren.VELRIFEN.adapter.StyleAdapter;
import com.miriren.VELRIFEN.bean.StyleBean;
import com.miriren.VELRIFEN.databinding.ActivityMainBinding;
import com.miriren.VELRIFEN.utils.AppUtils;
import com.miriren.VELRIFEN.utils.SPUtil;
import com.miriren.VELRIFEN.utils.ScreenUtil;
import com.miriren.VELRIFEN.view.dialog.AuthorizeDialog;
import com.miriren.VELRIFEN.view.dialog.ChoosePicDialog;
import com.miriren.VELRIFEN.view.dialog.ChooseScreenDialog;
import com.miriren.VELRIFEN.view.dialog.ReadSNDialog;
import com.miriren.VELRIFEN.viewmodel.MainModel;
import com.velrifen.ImageProcess.BitmapCreator;
import com.velrifen.activity.NfcActivity;
import com.velrifen.callback.MyEpdTaskListener;
import com.velrifen.constant.DriverConstant;
import com.velrifen.driver.bean.DeviceInfo;
import com.velrifen.driver.bean.EPDInfo;
import com.velrifen.driver.screen.ScreenType;
import com.velrifen.entities.Boards;
import com.velrifen.entities.EPDs;
import com.velrifen.task.EPDTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainActivity extends NfcActivity {

    private ActivityMainBinding binding = null;

    /**
     * Picture being adjusted, either a screen's default image or a cropped pick; changeScreen
     * recycles it, so the old object must not be drawn after a screen switch.
     */
    private Bitmap bitmapSrc;
    /**
     * Latest BitmapCreator output; it is both what the preview shows and what refreshEPD sends, so
     * the tag receives exactly the previewed image.
     */
    private Bitmap currentBitmap;
    /**
     * Picture waiting for the model's check; a "SUCCESS" result moves it into bitmapSrc and clears
     * this field.
     */
    private Bitmap tempBitmap;
    /**
     * Panel description for the active screen type; supplies the palette list and the real width
     * and height used for cropping.
     */
    private EPDInfo curEPDInfo;
    private EPDTask epdTask;
    private StyleAdapter adapter;
    /**
     * Serial-reading dialog opened by the recognize button; the snRead observer reports into it
     * only while it is non-null.
     */
    private ReadSNDialog dialog;
    /**
     * One spin shared by the four reset icons, built in initData: 0 to 360 degrees with pivot
     * fractions 0.5 and 0.5, lasting 600 ms and not repeating.
     */
    private RotateAnimation rotateAnimation;
    private MainModel viewModel = null;

    /**
     * The four slider values passed to BitmapCreator; each starts at its default and is updated
     * live while its slider moves.
     */
    private int currentContrast = DEFAULT_CONTRAST;
    private int currentLuminance = DEFAULT_LUMINANCE;
    private int currentDensity = DEFAULT_DENSITY;
    private int currentShake = DEFAULT_SHAKE;
    /**
     * Time of the last back press that only showed the exit toast; it stays 0 until the first
     * press.
     */
    private long backPressedTime;
    private Toast backToast;
    /**
     * Index into curEPDInfo.palette of the chosen style; 0 is the first palette.
     */
    private int styleId = DEFAULT_STYLE_ID;
    /**
     * Password handed to each EPDTask; initData derives it from the stored code, and the authorize
     * dialog can replace it.
     */
    private String auth = DriverConstant.DEFAULT_PWD;
    /**
     * Screen type sent with each refresh; it starts at the same type initData loads, so the
     * default image and EPDInfo agree.
     */
    private ScreenType currentScreenType = ScreenType.HE0154203Y;
    /**
     * Chooses what the next tap does: true reads a serial through the model, false refreshes the
     * screen. It starts true, the recognize button sets it again, and every snRead result clears
     * it.
     */
    private boolean isReadSN = true;

    /**
     * Slider defaults, also restored by the reset icons.
     */
    private static final int DEFAULT_CONTRAST = 50;
    private static final int DEFAULT_LUMINANCE = 50;
    private static final int DEFAULT_DENSITY = 3;
    private static final int DEFAULT_SHAKE = 70;
    private static final int DEFAULT_STYLE_ID = 0;

    /**
     * The binding is inflated first because initData already calls adjustPic, which draws into
     * binding.image; initView then needs the curEPDInfo set by initData to build the style list.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        initData();
        initModel();
        initView();
    }

    /**
     * Runs the NFC check on every resume, so coming back from the NFC settings page tests the
     * adapter again.
     */
    @Override
    public void onResume() {
        super.onResume();
        checkNFC();
    }

    /**
     * Three outcomes: a missing NFC manager or adapter shows the not-supported notice; a disabled
     * adapter offers a jump to the system NFC settings; an enabled one shows the usage tips, but
     * only while the first-use flag is still set.
     */
    private void checkNFC() {
        NfcManager manager = (NfcManager) getSystemService(Context.NFC_SERVICE);
        if (manager != null) {
            NfcAdapter mNfcAdapter = manager.getDefaultAdapter();
            if (mNfcAdapter != null) {
                if (mNfcAdapter.isEnabled()) {
                    if (SPUtil.INSTANCE.getFirstUse(this)) {
                        showTips();
                    }
                } else {
                    new AlertDialog.Builder(this, R.style.CustomAlertDialog)
                            .setTitle("提醒")
                            .setMessage("您的设备NFC功能未开启，是否前往开启NFC功能？")
                            .setNegativeButton("否", (dialogInterface, i) -> {
                                dialogInterface.cancel();
                            })
                            .setPositiveButton("是", (dialogInterface, i) -> {
                                startActivity(new Intent(Settings.ACTION_NFC_SETTINGS));
                                dialogInterface.cancel();
                            })
                            .setCancelable(false)
                            .show();
                }
            } else {
                showNotSupport();
            }
        } else {
            showNotSupport();
        }
    }

    /**
     * Tips about the tag's back switch, enabling NFC and holding the phone still. The dialog
     * cannot be cancelled, and only its button clears the first-use flag, so the tips return on
     * each resume until that button is tapped.
     */
    private void showTips() {
        new AlertDialog.Builder(this, R.style.CustomAlertDialog)
                .setTitle("温馨提示")
                .setMessage("1.若您的吊牌背面有开关，刷新图片前请确保吊牌背面的开关拨到右边（有吊绳孔一侧）；\n" +
                        "2.确保您的手机支持NFC功能且NFC功能为开启状态；\n" +
                        "3.用手机NFC天线位置紧贴小吊牌并寻找NFC信号良好的位置来刷新图片，刷新图片时请勿移动小吊牌或手机，避免图片刷新失败。")
                .setNegativeButton("我已知晓", (dialogInterface, i) -> {
                    SPUtil.INSTANCE.setFirstUse(false, this);
                    dialogInterface.cancel();
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Only informs the user; the screen stays open after the notice is dismissed.
     */
    private void showNotSupport() {
        new AlertDialog.Builder(this, R.style.CustomAlertDialog)
                .setTitle("提醒")
                .setMessage("抱歉，您的设备不支持NFC，将无法正常使用此应用。")
                .setNegativeButton("我已知晓", (dialogInterface, i) -> {
                    dialogInterface.cancel();
                })
                .setCancelable(false)
                .show();

    }

    /**
     * Loads the default screen's EPDInfo and image and renders the first preview. When no code was
     * stored, a fixed fallback code is passed to getCode, so auth is always the output of getCode.
     */
    private void initData() {
        curEPDInfo = EPDs.getEPDInfo(ScreenType.HE0154203Y);
        bitmapSrc = ScreenUtil.INSTANCE.getDefaultImage(ScreenType.HE0154203Y, this);

        adjustPic();

        rotateAnimation = new RotateAnimation(0, 360, Animation.RESTART, 0.5f, Animation.RESTART, 0.5f);

        rotateAnimation.setDuration(600);
        rotateAnimation.setRepeatCount(0);

        String currentCode = SPUtil.INSTANCE.getCurrentCode(this);
        if (currentCode == null) {
            currentCode = "0123456789abcdef";
        }
        auth = ScreenUtil.INSTANCE.getCode(currentCode);
    }

    /**
     * Sets the labels to the defaults, wires the buttons, sliders, reset icons and style list,
     * then restores the last saved screen.
     */
    private void initView() {
        binding.tvContrast.setText(getString(R.string.contrast_ratio, DEFAULT_CONTRAST));
        binding.tvLuminance.setText(getString(R.string.luminance, DEFAULT_LUMINANCE));
        binding.tvDensity.setText(getString(R.string.dot_density, DEFAULT_DENSITY));
        binding.tvShake.setText(getString(R.string.shake, DEFAULT_SHAKE));
        binding.tvVersion.setText(getString(R.string.version, AppUtils.getVersionName(this)));

        // Re-arms serial reading, so the next tap goes to readPhoneCaseSN instead of a refresh.
        binding.tvRecognize.setOnClickListener(v -> {
            isReadSN = true;
            dialog = new ReadSNDialog(this);
            dialog.show();
        });

        binding.tvChoosePic.setOnClickListener(v -> {
            showPermissionDia();
        });

        binding.tvAuthorize.setOnClickListener(v -> {
            showAuthorizeDia();
        });

        // All four slider listeners follow one pattern: every progress step updates the field and
        // label, but the BitmapCreator pass runs only once, when the finger lifts.
        binding.skbContrast.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                currentContrast = progress;

                binding.tvContrast.setText(getString(R.string.contrast_ratio, progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                adjustPic();
            }
        });

        binding.skbLuminance.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                currentLuminance = progress;

                binding.tvLuminance.setText(getString(R.string.luminance, progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                adjustPic();
            }
        });

        binding.skbDensity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                currentDensity = progress;

                binding.tvDensity.setText(getString(R.string.dot_density, progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                adjustPic();
            }
        });

        binding.skbShake.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                currentShake = progress;

                binding.tvShake.setText(getString(R.string.shake, progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                adjustPic();
            }
        });

        // setProgress fires onProgressChanged when the value changes, which updates the field and
        // label, but it does not fire onStopTrackingTouch, so adjustPic is called here directly.
        // For example, contrast at 80 is reset to 50, the label shows 50, and the picture is
        // rebuilt with 50.
        binding.imgResetContrast.setOnClickListener(v -> {
            v.startAnimation(rotateAnimation);
            binding.skbContrast.setProgress(DEFAULT_CONTRAST);
            adjustPic();
        });
        binding.imgResetLuminance.setOnClickListener(v -> {
            v.startAnimation(rotateAnimation);
            binding.skbLuminance.setProgress(DEFAULT_LUMINANCE);
            adjustPic();
        });
        binding.imgResetDensity.setOnClickListener(v -> {
            v.startAnimation(rotateAnimation);
            binding.skbDensity.setProgress(DEFAULT_DENSITY);
            adjustPic();
        });
        binding.imgResetShake.setOnClickListener(v -> {
            v.startAnimation(rotateAnimation);
            binding.skbShake.setProgress(DEFAULT_SHAKE);
            adjustPic();
        });

        binding.tvChooseScreen.setOnClickListener(v -> {
            ChooseScreenDialog dialog = new ChooseScreenDialog(this);
            // The callback type needs a return value, so null is returned; a hand-picked screen
            // goes through changeScreen like every other switch.
            dialog.setScreenChangeListener(type -> {
                changeScreen(type);
                return null;
            });
            dialog.show();
        });

        binding.tvAbout.setOnClickListener(v -> {
            Intent intent = new Intent(this, AboutActivity.class);
            startActivity(intent);
        });

        // Horizontal strip with one entry per palette of the current screen; the first entry is
        // marked to match styleId 0.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        binding.hscvStyle.setLayoutManager(layoutManager);
        List<StyleBean> list = new ArrayList<>();
        for (int i = 0; i < curEPDInfo.palette.size(); i++) {
            list.add(new StyleBean(curEPDInfo.palette.get(i).getPalette_name(), i == 0));
        }
        adapter = new StyleAdapter(list);
        // Picking a style stores its index and re-renders the picture with that palette.
        adapter.setOnStyleChangeListener(id -> {
            styleId = id;
            adjustPic();
        });
        binding.hscvStyle.setAdapter(adapter);

        // This runs after the palette list is built; changeScreen then lists the restored screen's
        // palettes.
        String screenName = SPUtil.INSTANCE.getLastScreen(this);
        if (screenName != null) {
            changeScreen(ScreenUtil.INSTANCE.getScreenType(screenName));
        }
    }

    /**
     * A code from the dialog replaces auth for every later refresh.
     */
    private void showAuthorizeDia() {
        AuthorizeDialog dialog = new AuthorizeDialog(this);
        dialog.setAuthChangeListener(code -> {
            auth = code;
            return null;
        });
        dialog.show();
    }

    /**
     * Single render point, called after every change to the source, screen, sliders or style.
     */
    private void adjustPic() {
        currentBitmap = BitmapCreator.createBitmap(bitmapSrc, curEPDInfo, currentShake, currentContrast, currentLuminance, currentDensity, styleId);
        binding.image.setImageBitmap(currentBitmap);
    }

    /**
     * Observers are bound to this activity's lifecycle; empty strings are skipped as nothing to
     * report.
     */
    private void initModel() {
        viewModel = new ViewModelProvider(this).get(MainModel.class);

        viewModel.getCheckResult().observe(this, s -> {
            if ("".equals(s)) return;
            // A passed check swaps the pending picture in. Any other text is the reason, shown in
            // a dialog, and the previous picture stays.
            if ("SUCCESS".equals(s)) {
                bitmapSrc = tempBitmap;
                tempBitmap = null;
                adjustPic();
            } else {
                new AlertDialog.Builder(this, R.style.CustomAlertDialog)
                        .setTitle("图片不合规")
                        .setMessage(s)
                        .setCancelable(false)
                        .setPositiveButton("确定", (dialog, which) -> {
                            dialog.dismiss();
                        })
                        .show();
            }
        });

        // Each outcome here, whether empty, "Failed" or a serial, clears isReadSN so the next tap
        // refreshes the screen. Only the recognize button assigns the dialog, so a result that
        // reaches a screen without one (recreated with the model's last result) shows no dialog.
        viewModel.getSnRead().observe(this, s -> {
            if ("".equals(s)) {
                isReadSN = false;
                return;
            }
            if ("Failed".equals(s)) {
                if (dialog != null) dialog.scanFailed();
                isReadSN = false;
                return;
            }
            if (dialog != null) dialog.scanSuccess(s);
            isReadSN = false;
        });

        // A null type is ignored; otherwise the model's detected type switches the screen as if it
        // had been picked by hand.
        viewModel.getScreenTypeVal().observe(this, type -> {
            if (type == null) return;
            changeScreen(type);
        });

        viewModel.getToastMsg().observe(this, s -> {
            if ("".equals(s)) return;
            dealMsg(s);
        });
    }

    /**
     * Two specific messages, product not recognised and model not supported, get a dismissable
     * dialog; all others appear as a short toast.
     */
    private void dealMsg(String s) {
        if ("无法识别此产品".equals(s) || "暂不支持该型号".equals(s)) {
            new AlertDialog.Builder(this, R.style.CustomAlertDialog)
                    .setTitle("提示")
                    .setCancelable(true)
                    .setMessage(s)
                    .setPositiveButton("我已知晓", (dialog, which) -> {
                        dialog.dismiss();
                    })
                    .show();
        } else {
            Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The parameter shadows the field, hence the explicit assignment. curEPDInfo must be replaced
     * before the style list and adjustPic read it. The saved name is what initView turns back into
     * a type at the next start.
     */
    private void changeScreen(ScreenType currentScreenType) {
        this.currentScreenType = currentScreenType;

        binding.tvChooseScreen.setText(ScreenUtil.INSTANCE.getScreenName(currentScreenType));

        // The old source is recycled here, so any cropped picture is dropped in favour of the new
        // screen's default image.
        bitmapSrc.recycle();
        bitmapSrc = ScreenUtil.INSTANCE.getDefaultImage(currentScreenType, this);
        curEPDInfo = EPDs.getEPDInfo(currentScreenType);

        SPUtil.INSTANCE.setLastScreen(ScreenUtil.INSTANCE.getScreenName(currentScreenType), this);

        // The style list shows the new screen's palettes; a style it lacks falls back to the first.
        if (styleId >= curEPDInfo.palette.size()) styleId = DEFAULT_STYLE_ID;
        // Rebuilds the strip so that the kept or reset styleId is the marked entry.
        List<StyleBean> list = new ArrayList<>();
        for (int i = 0; i < curEPDInfo.palette.size(); i++) {
            list.add(new StyleBean(curEPDInfo.palette.get(i).getPalette_name(), i == styleId));
        }
        adapter.setList(list);

        adjustPic();
    }

    /**
     * From API 33 image access is READ_MEDIA_IMAGES; earlier versions use READ_EXTERNAL_STORAGE,
     * and camera access is required in both cases. Any missing grant leads to permissionAlert.
     */
    private void showPermissionDia() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                if (checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED) {
                    checkFirstUse();
                    return;
                }
            }
        } else {
            if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    checkFirstUse();
                    return;
                }
            }
        }

        permissionAlert();
    }

    /**
     * With permissions granted, the saved flag decides the path: false shows the consent alert
     * first, while true stores true again and opens the picker.
     */
    private void checkFirstUse() {
        if (!SPUtil.INSTANCE.getShowPermission(this)) {
            permissionAlert();
        } else {
            SPUtil.INSTANCE.setShowPermission(true, this);
            showPickDia();
        }
    }

    /**
     * Agreeing requests camera and image access under code 2011, which onRequestPermissionsResult
     * matches; declining only closes the alert.
     */
    private void permissionAlert() {
        new AlertDialog.Builder(this, R.style.CustomAlertDialog)
                .setTitle("提示")
                .setCancelable(false)
                .setMessage("为了您可以更换图片，我们将会获取您设备上的照片及文件，并获取拍摄照片和录制视频的权限。")
                .setPositiveButton("同意", (dialog, which) -> {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES}, 2011);
                    } else {
                        requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, 2011);
                    }
                    dialog.dismiss();
                })
                .setNegativeButton("拒绝 ", (dialog, which) -> {
                    dialog.dismiss();
                })
                .show();
    }

    /**
     * Both choices open the same cropper, locked to the screen's real width-to-height ratio and
     * sized to it; only setShoot differs. For a screen 200 wide and 200 high, the crop is square
     * and requested at 200 by 200. The result arrives in onActivityResult.
     */
    private void showPickDia() {
        ChoosePicDialog dialog = new ChoosePicDialog(this);
        dialog.setShootClickListener(() -> {
            CropImage.activity().setShoot(true)
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .setFixAspectRatio(true)
                    .setRequestedSize(curEPDInfo.getRealWidth(), curEPDInfo.getRealHeight())
                    .setAspectRatio(curEPDInfo.getRealWidth(), curEPDInfo.getRealHeight())
                    .start(this);
            return null;
        });
        dialog.setAlbumClickListener(() -> {
            CropImage.activity().setShoot(false)
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .setFixAspectRatio(true)
                    .setRequestedSize(curEPDInfo.getRealWidth(), curEPDInfo.getRealHeight())
                    .setAspectRatio(curEPDInfo.getRealWidth(), curEPDInfo.getRealHeight())
                    .start(this);
            return null;
        });
        dialog.show();
    }

    /**
     * The route is fixed by isReadSN at the moment of the tap.
     */
    @Override
    public void onNfcWork(Tag tag) {
        if (isReadSN) {
            viewModel.readPhoneCaseSN(tag);
        } else {
            refreshEPD(tag);
        }
    }

    /**
     * Each tap builds a fresh task with the board info, the current EPDInfo, auth, screen type and
     * currentBitmap, then runs it off the UI thread.
     */
    private void refreshEPD(Tag tag) {
        DeviceInfo deviceInfo = new DeviceInfo(Boards.boardHardwareInfoTNEPDV3, curEPDInfo);

        EPDTask task = new EPDTask(this);
        MyEpdTaskListener listener = new MyEpdTaskListener(this);
        // Cancel acts on this tap's own task, so an older listener never stops a newer task.
        listener.addCancelListener(() -> {
            task.cancel();
            return null;
        });

        task.setListener(listener);
        task.setPassword(auth);
        Log.e("qp", "current screenType = " + currentScreenType.getTypeName());
        // The task can report a different screen type; the switch and the notice are posted to the
        // UI thread because they touch views and dialogs.
        task.setDeviceInfo(deviceInfo).setCurrentScreenType(currentScreenType).setBitmap(currentBitmap).setChangeScreenTypeListener(screenType -> runOnUiThread(() -> {
            changeScreen(screenType);
            showScreenChange();
        }));

        epdTask = task;
        // task.start(tag) runs on its own thread, so the NFC transfer does not block the UI.
        new Thread(() -> task.start(tag)).start();
    }

    /**
     * Tells the user which model was detected and switched to, and asks them to move the phone
     * away and try again.
     */
    private void showScreenChange() {
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle("提示")
                .setMessage("检测到您正在使用的产品型号为" + ScreenUtil.INSTANCE.getScreenName(currentScreenType) + "，已自动为您切换屏幕型号，请移开手机后重试。")
                .setPositiveButton("好的", (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                })
                .show();
    }

    /**
     * Only cropper results are handled. On success, the cropped file is decoded into bitmapSrc and
     * the preview is re-rendered; a decode failure is logged and the previous picture stays.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);

            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                try {
                    bitmapSrc = MediaStore.Images.Media.getBitmap(this.getContentResolver(), resultUri);
                    adjustPic();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
            }
        }
    }

    /**
     * For code 2011, any denial shows the explanation dialog. A full grant, or an empty
     * grantResults, stores the flag and opens the picker.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        Log.e("Permission", "request code = " + requestCode);
        if (requestCode == 2011) {
            if (grantResults.length > 0 && !checkGrant(grantResults, permissions)) {
                showPermissionExplanationDialog();
            } else {
                SPUtil.INSTANCE.setShowPermission(true, this);
                showPickDia();
            }
        }
    }

    /**
     * Returns false at the first denied entry, and true when every entry is granted or the array
     * is empty; index counts the entries passed before the denial and is used only in the log.
     */
    private boolean checkGrant(int[] grantResults, String[] permissions) {
        if (grantResults.length < 1) return true;
        int index = 0;
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                Log.e("grant", "拒绝权限: " + result + ", 权限：" + Arrays.toString(permissions) + ", index: " + index);
                return false;
            }
            index++;
        }
        return true;
    }

    /**
     * The confirm button opens this app's details page in the system settings, where denied
     * permissions can be turned on.
     */
    private void showPermissionExplanationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomAlertDialog);
        builder.setTitle("权限解释");
        builder.setMessage("为了您可以更换图片，我们将会获取您设备上的照片及文件，并获取拍摄照片和录制视频的权限，请前往“设置”中开启相应权限。");
        builder.setPositiveButton("确定", (dialog, which) -> {
            // 跳转到应用权限设置页面
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
        });
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    /**
     * Two presses within 2000 ms exit. The first press shows a toast and records the time. A
     * second press 1500 ms later passes the check, cancels the toast and exits, while one 2500 ms
     * later shows a new toast and restarts the window.
     */
    @Override
    public void onBackPressed() {
        if (backPressedTime + 2000 > System.currentTimeMillis()) {
            backToast.cancel();
            super.onBackPressed();
            return;
        } else {
            backToast = Toast.makeText(getBaseContext(), "再按一次退出应用", Toast.LENGTH_SHORT);
            backToast.show();
        }
        backPressedTime = System.currentTimeMillis();
    }
}
