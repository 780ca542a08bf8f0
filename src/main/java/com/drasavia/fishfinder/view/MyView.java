/*
 * Draws a scrolling sonar-style chart of water depth and fish marks, with temperature, battery and
 * signal icons, and sounds fish and shallow-water alarms. The constructor starts a background
 * thread that posts a message to myHandler at an interval set by chartSpeed. The handler
 * invalidates the view, and onDraw then takes one new sample, from looping sample arrays in DEMO
 * mode or from TransferWIFIInfoToDb in WORK mode, and pushes it onto the newest-first fishInfos
 * list. It then redraws everything from the last maxShow samples. While a frame is drawn, the
 * isRefreshing flag keeps the thread from queueing more redraws, and getMaxAndMinHeight recomputes
 * the depth window on every frame.
 */
package com.drasavia.fishfinder.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.graphics.drawable.shapes.RectShape;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.drasavia.fishfinder.MainActivity;
import com.drasavia.fishfinder.R;
import com.drasavia.fishfinder.common.CommonMethods;
import com.drasavia.fishfinder.common.Constants;
import com.drasavia.fishfinder.common.TransferWIFIInfoToDb;
import com.drasavia.fishfinder.entity.ConfigInfo;
import com.drasavia.fishfinder.entity.FishInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * View for waves
 */

public class MyView extends View {
    /**
     * Shape drawable whose Paint becomes the shared text and bitmap paint. onDraw replaces the
     * drawable each frame with the filled bottom-profile shape, but paint keeps pointing at the
     * first drawable's Paint.
     */
    private ShapeDrawable mShapeDrawable = null;
    // 曲线1路径
    private Path path1 = null;

    /**
     * Size passed in by the caller, used for every coordinate and for the drawable bounds.
     */
    private int mScreenWidth;
    private int mScreenHeight;

    // DEMO模式计数器
    private int samplePos = 0;

    private int FFCo = 0;

    /**
     * 1 while onDraw runs, 0 otherwise; fishthread posts a redraw only when it reads 0.
     */
    private int isRefreshing = 0;

    private int noDataTimes = 0;

    //上次底部警告时间
    private long lastLowWaterTime = 0;
    //上次无WIFI警告时间
    private long lastNoWifiTime = 0;

    /**
     * Range setting text, an auto value or a number with an M suffix; getMaxAndMinHeight rewrites
     * it to a bare number each frame.
     */
    private String depthRangeValue = null;
    /**
     * Zoom setting text, an OFF value or a number with an M suffix; reduced to a bare number the
     * same way as the range.
     */
    private String zoomRangeValue = null;

    /**
     * Set once checkHeightUnit or checkHeightUnitNew has converted the range values to feet, so
     * that conversion runs at most once.
     */
    private boolean bConverted = false;


    // 鱼探测初始灵敏度
    private int strength = 3;

    // 无WIFI提示是否已显示
    private int NoWiFiNotice = 0;

    // 根据画布的尺寸重画曲线1最大x坐标
    private static int maxShow = 80;

    // 最新取得的一条数据
    private FishInfo fishInfo;

    // 取得的数据
    private List<FishInfo> fishInfos = null;

    // 图形显示数据
    private List<FishInfo> fishInfosUsed = null;

    /**
     * Battery level index read from the newest sample's power field. Values 0 to 4 pick pow1 to
     * pow5, and the initial 5, like any other value, falls to pow5.
     */
    private Integer powInfo = 5;

    // 定义画笔
    private Paint paint = null;
    private Context context;

    private boolean ifShallowAlarmDialogShow = true;

    private boolean StrengthDialogShow = true;

    private CommonMethods commonMethods = new CommonMethods();

    /**
     * Fish icons for large (l), medium (m) and small (s) marks, drawn with labels when fish
     * display is on.
     */
    private Bitmap rawBitmaps = null;
    private Bitmap rawBitmapm = null;
    private Bitmap rawBitmapl = null;
    /**
     * Fish icons drawn without labels when fishID is an OFF value.
     */
    private Bitmap norawBitmaps = null;
    private Bitmap norawBitmapm = null;
    private Bitmap norawBitmapl = null;

    /**
     * Battery icons chosen by powInfo.
     */
    private Bitmap pow1 = null;
    private Bitmap pow2 = null;
    private Bitmap pow3 = null;
    private Bitmap pow4 = null;
    private Bitmap pow5 = null;

    /**
     * Signal icons chosen by strength 1 to 5.
     */
    private Bitmap stre1 = null;
    private Bitmap stre2 = null;
    private Bitmap stre3 = null;
    private Bitmap stre4 = null;
    private Bitmap stre5 = null;

    /**
     * Fish depths of the current column in onDraw, in display units after any feet conversion.
     */
    private Double lFish = null;
    private Double mFish = null;
    private Double sFish = null;

    private Double lFishInfor = null;
    private Double mFishInfor = null;
    private Double sFishInfor = null;

    /**
     * X of the current fish column in pixels, (i + 1) times absoluteWidthValue.
     */
    private int fishX = 0;

    /**
     * Set in onDraw when a fish of that size is drawn with ifShowFish on, and reset at the start
     * of each frame.
     */
    private boolean LfishAlarm = false;
    private boolean MfishAlarm = false;
    private boolean SfishAlarm = false;

    // fishFinderID信息
    private String fishID = null;
    /**
     * False when fishID is an OFF value. Fish then get the noraw icons, no depth labels and no
     * alarm flags, and fishAlarm plays nothing.
     */
    private boolean ifShowFish = true;

    /**
     * Header texts built by checkUnit from deepthWater and temperature, which stay in meters and
     * Celsius.
     */
    private String temperatureStr;
    private String deepthWaterStr;
    private Double deepthWater;
    private Double temperature;

    //warning tone
    private MediaPlayer myMediaPlayer;

    /**
     * Depths of the newest 28 columns, newest first; their maximum sets the auto depth range.
     */
    private List<Double> depthValeue = new ArrayList<Double>();
    /**
     * Set in the constructor from an auto range or an OFF zoom; they make getMaxAndMinHeight
     * derive range and zoom from measured depth.
     */
    private boolean ifDepthRangeAuto = false;
    private boolean ifZoomAuto = false;
    /**
     * Lets fishAlarmTemp latch the X of the first large fish drawn. It is cleared after that and
     * is never set back to true in this class.
     */
    private boolean ifFishAlarmChange = true;

    private ConfigInfo configInfo;

    /**
     * Looping demo data read at samplePos. Every array is indexed up to depthSample.length - 1, so
     * each must be at least that long.
     */
    private Double[] depthSample;
    private Double[] lFishDepthSample;
    private Double[] mFishDepthSample;
    private Double[] sFishDepthSample;
    private Double[] tempSample;
    /**
     * Depth per column, oldest first, in meters, with 0 for no reading. It starts as the demo
     * depth array and is replaced by a maxShow-long array on each DEMO or WORK frame.
     */
    private Double[] depth;
    private Double[] lFishDepth;
    private Double[] mFishDepth;
    private Double[] sFishDepth;
    /**
     * Display unit pair: M/°C, Ft/°C, M/°F or Ft/°F; depth is drawn in feet for the Ft pairs.
     */
    private String Unit;
    /**
     * Redraw rate. fishthread sleeps 1000 / chartSpeed - 100 ms with integer division, so 2 gives
     * 400 ms and 3 gives 233 ms; values from 1 to 10 keep the sleep non-negative.
     */
    private int chartSpeed;

    /**
     * Pixel shift of fish icons to the left of their column; set to 0 in the constructor.
     */
    private int fishOffsetX;
    /**
     * Axis layout in pixels: the depth axis is at x = lineLeftMargin, minHeight sits at y =
     * lineTopMargin, and the chart ends lineBottomMargin above the screen bottom.
     */
    private int lineLeftMargin;
    private int lineTopMargin;
    private int lineBottomMargin;
    private int tempDepthLengthWork;

    /**
     * Pixels per sample column and pixels per depth unit; every chart coordinate is derived from
     * these two scales.
     */
    private float absoluteWidthValue;
    private float absoluteHeightValue;
    /**
     * Scratch values for the bottom-profile loop in onDraw.
     */
    private Double tempDepth;
    private float tempX;
    private float tempY;

    /**
     * Largest value in depthValeue, in meters.
     */
    private Double depthMaxValue;
    /**
     * Shown depth window in display units: minHeight at lineTopMargin and maxHeight at the bottom
     * of the chart.
     */
    private int minHeight;
    private int maxHeight;

    /**
     * X of the first large fish drawn since the view was made, and X of the latest one.
     */
    private int fishAlarmTemp;
    private int fishAlarmX;

    /**
     * DEMO or WORK, compared ignoring case; any other value skips both sample branches of onDraw.
     */
    private String mode;

    public MyView(Context context, int mScreenWidth, int mScreenHeight,
                  ConfigInfo configInfo, String mode) {
        super(context);
        this.configInfo = configInfo;
        this.context = context;
        this.mode = mode;
        //FishBitMAP
        rawBitmaps = BitmapFactory.decodeResource(getResources(),
                R.drawable.fish_s);
        rawBitmapm = BitmapFactory.decodeResource(getResources(),
                R.drawable.fish_m);
        rawBitmapl = BitmapFactory.decodeResource(getResources(),
                R.drawable.fish_l);

        norawBitmaps = BitmapFactory.decodeResource(getResources(),
                R.drawable.nofish_s);
        norawBitmapm = BitmapFactory.decodeResource(getResources(),
                R.drawable.nofish_m);
        norawBitmapl = BitmapFactory.decodeResource(getResources(),
                R.drawable.nofish_l);
        //PowBitMAP
        pow1 = BitmapFactory.decodeResource(getResources(),
                R.drawable.pow1);

        pow2 = BitmapFactory.decodeResource(getResources(),
                R.drawable.pow2);
        pow3 = BitmapFactory.decodeResource(getResources(),
                R.drawable.pow3);
        pow4 = BitmapFactory.decodeResource(getResources(),
                R.drawable.pow4);
        pow5 = BitmapFactory.decodeResource(getResources(),
                R.drawable.pow5);
        //StreBitMAP
        stre1 = BitmapFactory.decodeResource(getResources(),
                R.drawable.signal1);
        stre2 = BitmapFactory.decodeResource(getResources(),
                R.drawable.signal2);
        stre3 = BitmapFactory.decodeResource(getResources(),
                R.drawable.signal3);
        stre4 = BitmapFactory.decodeResource(getResources(),
                R.drawable.signal4);
        stre5 = BitmapFactory.decodeResource(getResources(),
                R.drawable.signal5);

        mShapeDrawable = new ShapeDrawable(new RectShape());
        Rect bounds = new Rect(0, 0, mScreenWidth, mScreenHeight);
        paint = mShapeDrawable.getPaint();
        mShapeDrawable.setBounds(bounds);

        Constants.IFREFRESH = true;
        // 取得的数据
        fishInfos = new ArrayList<FishInfo>();
        // 图形显示数据
        fishInfosUsed = new ArrayList<FishInfo>();

        // The Sample arrays feed DEMO frames, and depth gives the chart a profile to draw before
        // the first sample replaces it.
        depthSample = new TransferWIFIInfoToDb().getDepthInfoTest();
        lFishDepthSample = new TransferWIFIInfoToDb().getLFishInfosTest();
        mFishDepthSample = new TransferWIFIInfoToDb().getMFishInfosTest();
        sFishDepthSample = new TransferWIFIInfoToDb().getSFishInfosTest();
        tempSample = new TransferWIFIInfoToDb().getTempInfoTest();

        depth = new TransferWIFIInfoToDb().getDepthInfoTest();
        lFishDepth = new TransferWIFIInfoToDb().getLFishInfosTest();
        mFishDepth = new TransferWIFIInfoToDb().getMFishInfosTest();
        sFishDepth = new TransferWIFIInfoToDb().getSFishInfosTest();

        this.mScreenWidth = mScreenWidth;
        this.mScreenHeight = mScreenHeight;

        Unit = configInfo.getUnit();
        chartSpeed = configInfo.getChartSpeed();
        depthRangeValue = configInfo.getDepthRangeValue();
        zoomRangeValue = configInfo.getZoomRangeValue();

        // Sensitivity is parsed from text, so a non-numeric value throws NumberFormatException
        // here; values outside 1 to 5 show the middle signal icon.
        strength = Integer.valueOf(configInfo.getSensitivity());

        fishID = configInfo.getFishID();

        fishOffsetX = 0;
        lineLeftMargin = 60;
        lineTopMargin = 120;
        lineBottomMargin = 50;

        // ifShowFish must be settled before the first frame, since fishAlarm and the fish loop
        // read it.
        checkFishId();
        // An auto range or an OFF zoom switches getMaxAndMinHeight to scaling from measured depth.
        if (commonMethods.isAuto(depthRangeValue)) {
            ifDepthRangeAuto = true;
        }
        if (commonMethods.isOFF(zoomRangeValue)) {
            ifZoomAuto = true;
        }

        // Both modes use the same width per column, mScreenWidth / maxShow; a 1280 px screen gives
        // 16 px per sample.
        if (mode.equalsIgnoreCase("DEMO")) {
            absoluteWidthValue = (float) commonMethods.div(
                    mScreenWidth, maxShow, 4);
        } else {
            absoluteWidthValue = (float) commonMethods.div(
                    mScreenWidth, maxShow, 4);
        }

        // Fills fishInfos with maxShow references to one all-zero sample. The first frame can then
        // read indexes 0 to maxShow - 1, including index 2 for the fish alarm.
        FishInfo fishInfo = new FishInfo();
        fishInfo.setDepth(0d);
        fishInfo.setLFish(0d);
        fishInfo.setMFish(0d);
        fishInfo.setSFish(0d);
        fishInfo.setTemperature(0d);
        for (int i = 0; i < maxShow; i++) {
            fishInfos.add(fishInfo);
        }
        // Starting here means redraw messages may be queued before the view is attached; each one
        // only invalidates the view.
        fishthread.start();

    }

    /**
     * Timer thread that only posts message 0. All drawing happens on the UI thread through
     * myHandler. It is started from the constructor and loops until interrupted, which
     * onDetachedFromWindow does when the view leaves its screen.
     */
    Thread fishthread = new Thread(new Runnable() {
        public void run() {

            while (!Thread.currentThread().isInterrupted()) {

                try {
                    Thread.sleep(1000 / chartSpeed - 100);

                } catch (InterruptedException e) {
                    return;
                }
                // Skips posting while a frame is being drawn, so redraws do not pile up behind a
                // slow onDraw.
                if (isRefreshing == 0) {
                    Message message = new Message();
                    message.what = 0;
                    myHandler.sendMessage(message);
                }
            }
        }

    });


    @Override
    protected void onDetachedFromWindow() {
        fishthread.interrupt();
        super.onDetachedFromWindow();
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the view, so
     * invalidate runs on that thread.
     */
    Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    MyView.this.invalidate();
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {

        // Marks a frame in progress so fishthread stops posting; cleared at the end of onDraw.
        isRefreshing = 1;
        // 底部水深
        deepthWater = 16.8;
        // 温度
        temperature = 12.0;

        // Per-frame alarm state starts clear; the fish loop sets it again.
        LfishAlarm = false;
        MfishAlarm = false;
        SfishAlarm = false;
        lFish = null;
        mFish = null;
        sFish = null;
        fishX = 0;

        // DEMO
        if (mode.equalsIgnoreCase("DEMO")) {
            // DEMO builds one sample from the sample arrays at samplePos and pushes it to the
            // front of fishInfos, newest first.
            deepthWater = depthSample[samplePos];
            fishInfo = new FishInfo();
            fishInfo.setDepth(depthSample[samplePos]);
            fishInfo.setLFish(lFishDepthSample[samplePos]);
            fishInfo.setMFish(mFishDepthSample[samplePos]);
            fishInfo.setSFish(sFishDepthSample[samplePos]);
            fishInfo.setTemperature(tempSample[samplePos]);

            fishInfos.add(0, fishInfo);
            // Copies the newest maxShow samples into fishInfosUsed and depthTemp2 in reverse,
            // oldest first. With maxShow 80, fishInfos[79] lands at index 0 and the newest,
            // fishInfos[0], at index 79, so the newest column is drawn at the right edge; missing
            // or zero depths become 0.0.
            int j = 0;
            Double[] depthTemp2 = new Double[maxShow];
            for (int i = maxShow - 1; i >= 0; i--) {
                fishInfosUsed.add(j, fishInfos.get(i));
                if (fishInfos.get(i).getDepth() != null
                        && fishInfos.get(i).getDepth() != 0) {
                    depthTemp2[j] = fishInfos.get(i).getDepth();
                } else {
                    depthTemp2[j] = 0.0;
                }
                j++;
            }
            // The inserts pushed the previous frame's 80 entries to indexes 80 and above; this
            // drops them.
            while (fishInfosUsed.size() > maxShow) {
                fishInfosUsed.remove(maxShow);
            }

            // Wraps the demo position so the sample loop repeats.
            samplePos++;
            if (samplePos == depthSample.length) {
                samplePos = 0;
            }
            depth = depthTemp2;
            temperature = fishInfos.get(0).getTemperature();

        }
        // WORK
        try {
            // WORK: an exception here is printed, and the frame still draws from the arrays left
            // by the previous frame.
            if (mode.equalsIgnoreCase("WORK")) {

                // fetchSample may add nothing when there is no Wi-Fi or no sample, and this frame
                // then redraws the same data.
                fetchSample(1);
                if (fishInfos != null) {
                    int j = 0;
                    Double[] depthTemp2 = new Double[maxShow];
                    // Same oldest-first reversal as the DEMO branch.
                    for (int i = maxShow - 1; i >= 0; i--) {
                        fishInfosUsed.add(j, fishInfos.get(i));

                        if (fishInfos.get(i).getDepth() != null
                                && fishInfos.get(i).getDepth() != 0) {
                            depthTemp2[j] = fishInfos.get(i).getDepth();
                        } else {
                            depthTemp2[j] = 0.0;
                        }
                        j++;
                    }
                    while (fishInfosUsed.size() > maxShow) {
                        fishInfosUsed.remove(maxShow);
                    }
                    depth = depthTemp2;

                    // Header values and the battery index come from the newest sample.
                    deepthWater = fishInfos.get(0).getDepth();
                    temperature = fishInfos.get(0).getTemperature();
                    powInfo = fishInfos.get(0).power;
                } else {
                    Toast.makeText(context,
                            R.string.noRespone, Toast.LENGTH_SHORT)
                            .show();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        paint.reset();

        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.WHITE);
        paint.setTextSize(20);

        Bitmap pow = null;
        Bitmap stre = null;
        switch (powInfo) {
            case 0:
                pow = pow1;
                break;
            case 1:
                pow = pow2;
                break;
            case 2:
                pow = pow3;
                break;
            case 3:
                pow = pow4;
                break;
            case 4:
                pow = pow5;
                break;
            default:
                pow = pow5;
                break;
        }

        switch (strength) {
            case 1:
                stre = stre1;
                break;
            case 2:
                stre = stre2;
                break;
            case 3:
                stre = stre3;
                break;
            case 4:
                stre = stre4;
                break;
            case 5:
                stre = stre5;
                break;
            default:
                stre = stre3;
                break;
        }
        // Strength
        canvas.drawBitmap(stre, mScreenWidth - 60, 0, paint);

        // 电池电量
        canvas.drawBitmap(pow, mScreenWidth - 60, lineTopMargin - 70, paint);
        // 鱼警报
        fishAlarm(fishInfos.get(2));
        // 水深警戒
        shallowAlarm(deepthWater);

        // checkUnit needs this frame's deepthWater and temperature.
        checkUnit();

        // Builds a closed outline from the bottom-left corner through one point per column to the
        // bottom-right corner, so the area below the depth line is filled.
        path1 = new Path();
        path1.moveTo(0, mScreenHeight);
        tempDepthLengthWork = depth.length;
        // depthValeue is rebuilt each frame from the newest end of depth; the break after index 27
        // keeps 28 values.
        while (depthValeue.size() > 0) {
            depthValeue.remove(0);
        }
        for (int i = 0; i < tempDepthLengthWork; i++) {
            depthValeue.add(depth[tempDepthLengthWork - i - 1]);
            if (i > 26) {
                break;
            }
        }
        // Sets minHeight and maxHeight for this frame; the scale below depends on them.
        getMaxAndMinHeight();
        // On a 720 px tall screen the chart is 720 - 120 - 50 = 550 px, and a 0 to 15 window gives
        // 550 / 15 = 36.6667 px per unit.
        absoluteHeightValue = (float) commonMethods.div(mScreenHeight
                - lineTopMargin - lineBottomMargin, maxHeight - minHeight, 4);
        for (int i = 0; i < tempDepthLengthWork; i++) {

            tempX = (float) commonMethods.mul(i, absoluteWidthValue);

            tempY = mScreenHeight;

            // A zero depth drops the point to the screen bottom. Otherwise y is lineTopMargin plus
            // the depth's distance below minHeight in pixels: 10 m in a 0 to 15 window gives 120 +
            // 366.7 = 486.7.
            if (depth[i] != 0) {
                tempDepth = depth[i];
                // Feet displays multiply meters by 3.28 before scaling, matching the feet window
                // from valueChangeNew.
                if (Unit.equalsIgnoreCase("Ft/°C")
                        || Unit.equalsIgnoreCase("Ft/°F")) {
                    tempDepth = commonMethods.mul(depth[i],
                            3.28);
                }
                tempY = lineTopMargin
                        + (float) commonMethods.mul(tempDepth
                        - minHeight, absoluteHeightValue);
            }
            path1.lineTo(tempX, tempY);
        }
        path1.lineTo(mScreenWidth, mScreenHeight);
        path1.close();
        mShapeDrawable = new ShapeDrawable(new PathShape(path1, mScreenWidth,
                mScreenHeight));

        Paint xh_Paint2 = mShapeDrawable.getPaint();
        // The fill gradient runs down from lineTopMargin to the screen bottom in pairs of equal
        // stops, amber to red, with MIRROR tiling outside that span.
        Shader mShader2 = new LinearGradient(0, lineTopMargin, 0,
                mScreenHeight, new int[]{Color.argb(250, 234, 188, 2),
                Color.argb(250, 234, 188, 2), Color.argb(250, 234, 148, 2),
                Color.argb(250, 234, 148, 2), Color.argb(250, 234, 128, 2),
                Color.argb(250, 234, 128, 2), Color.argb(250, 213, 29, 2),
                Color.argb(250, 213, 29, 2),}, null, Shader.TileMode.MIRROR);

        xh_Paint2.setShader(mShader2);
        xh_Paint2.setTextSize(50);
        xh_Paint2.setFlags(Paint.ANTI_ALIAS_FLAG);
        xh_Paint2.setColor(Color.WHITE);

        mShapeDrawable.setBounds(0, 0, mScreenWidth, mScreenHeight);
        mShapeDrawable.draw(canvas);

        // 画横线
        paint.reset();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(false);
        paint.setTextAlign(Paint.Align.RIGHT);
        paint.setTextSize(20);

        // Height of the depth axis in pixels, split into equal steps below.
        int height = mScreenHeight - lineTopMargin - lineBottomMargin;


        // A 2-unit window gets labels at 0, 1 and 2 units above minHeight, one per half height.
        // The general branch would truncate steps of 0.2 and print 0, 0, 0, 1, 1, 2.
        if (maxHeight - minHeight == 2) {
            double space = commonMethods
                    .div((maxHeight - minHeight), 2, 1);
            int screenSpace = (int) commonMethods.div(height, 2, 1);
            for (int i = 0; i <= 2; i++) {
                if ((i + 1) % 2 == 0 && i != 0) {
                    canvas.drawText("" + (minHeight + (int) (i * space)),
                            lineLeftMargin, lineTopMargin - 10 + i * screenSpace,
                            paint);
                } else {
                    canvas.drawText("" + (minHeight + (int) (i * space)),
                            lineLeftMargin, lineTopMargin - 10 + i * screenSpace,
                            paint);
                }

            }
            // Then eleven ticks ten steps apart: long ones at even steps, short ones at odd steps.
            screenSpace = (int) commonMethods.div(height, 10, 1);
            for (int i = 0; i <= 10; i++) {
                if ((i + 1) % 2 == 0 && i != 0) {
                    canvas.drawLine(lineLeftMargin - 10, lineTopMargin + i * screenSpace,
                            lineLeftMargin + 10, lineTopMargin + i * screenSpace,
                            paint);
                } else {
                    canvas.drawLine(lineLeftMargin - 20, lineTopMargin + i * screenSpace,
                            lineLeftMargin + 20, lineTopMargin + i * screenSpace,
                            paint);
                }

            }
        } else {

            // General case: ten steps, with labels only on the six long ticks. A 0 to 15 window
            // gives space 1.5 and labels 0, 3, 6, 9, 12, 15, each right-aligned at lineLeftMargin
            // and 10 px above its tick.
            double space = commonMethods.div((maxHeight - minHeight),
                    10, 1);
            int screenSpace = (int) commonMethods.div(height, 10, 1);
            for (int i = 0; i <= 10; i++) {

                if ((i + 1) % 2 == 0 && i != 0) {
                    canvas.drawLine(lineLeftMargin - 10, lineTopMargin + i * screenSpace,
                            lineLeftMargin + 10, lineTopMargin + i * screenSpace,
                            paint);
                } else {
                    canvas.drawLine(lineLeftMargin - 20, lineTopMargin + i * screenSpace,
                            lineLeftMargin + 20, lineTopMargin + i * screenSpace,
                            paint);
                    canvas.drawText("" + (minHeight + (int) (i * space)),
                            lineLeftMargin, lineTopMargin - 10 + i * screenSpace,
                            paint);
                }

            }
        }
        paint.setColor(Color.WHITE);
        // Vertical axis from the top of the window to the bottom of the chart.
        canvas.drawLines(new float[]{
                // 画一条竖线
                lineLeftMargin, lineTopMargin, lineLeftMargin,
                mScreenHeight - lineBottomMargin}, paint);

        paint.reset();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(false);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize(40);
        // 左上位置显示深度和温度
        canvas.drawText(deepthWaterStr, lineLeftMargin-30, lineTopMargin
                - 80, paint);
        canvas.drawText(temperatureStr, lineLeftMargin-30, lineTopMargin
                - 30, paint);

        paint.reset();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.WHITE);
        paint.setTextSize(20);

        // Placed-icon positions are reset per frame, so overlap tests compare only icons drawn in
        // this frame.
        initFishPos();

        // Walks the columns oldest to newest. Within a column, large, medium and small fish are
        // tested in that order, so a larger fish keeps its place in an overlap.
        for (int i = 0; i < maxShow; i++) {

            lFish = fishInfosUsed.get(i).getLFish();
            mFish = fishInfosUsed.get(i).getMFish();
            sFish = fishInfosUsed.get(i).getSFish();
            if (Unit.equalsIgnoreCase("Ft/°C")
                    || Unit.equalsIgnoreCase("Ft/°F")) {
                lFish = commonMethods.mul(lFish, 3.28);
                mFish = commonMethods.mul(mFish, 3.28);
                sFish = commonMethods.mul(sFish, 3.28);

            }
            // Fish use slot i + 1, one column to the right of the depth point for the same sample.
            fishX = (int) commonMethods.mul(
                    i + 1, absoluteWidthValue);
            if (fishX > mScreenWidth) {
                return;
            }

            // Only fish deeper than minHeight are drawn; nothing here limits them to maxHeight.
            if (lFish != null && 0 != lFish && lFish - minHeight > 0) {

                // An icon too close to one already placed is not drawn, and setLFish(0d) is
                // applied to the FishInfo itself. fishInfosUsed holds the same objects as
                // fishInfos, so the zero is seen again wherever that sample is read later.
                if (isOverlapped(fishX - fishOffsetX, (float) (lineTopMargin
                        + (lFish - minHeight) * absoluteHeightValue - 20))) {

                    fishInfosUsed.get(i).setLFish(0d);
                } else {
                    // Records the position before drawing, so later icons in this frame test
                    // against it.
                    addFishPos(fishX - fishOffsetX, (float) (lineTopMargin
                            + (lFish - minHeight) * absoluteHeightValue - 20));
                    if (ifShowFish) {
                        LfishAlarm = true;
                        fishAlarmX = fishX;

                        if (ifFishAlarmChange) {
                            fishAlarmTemp = fishX;
                            ifFishAlarmChange = false;
                        }
                        // The label sits 20 px right of the column and 10 px above the depth
                        // point; the icon's top is 20 px above it.
                        canvas.drawText("" + lFish , fishX + 20, (float) (lineTopMargin
                                + (lFish - minHeight) * absoluteHeightValue - 10),
                                paint);

                        canvas.drawBitmap(rawBitmapl, fishX - fishOffsetX, (float) (lineTopMargin
                                + (lFish - minHeight) * absoluteHeightValue - 20),
                                paint);

                    } else {

                        canvas.drawBitmap(norawBitmapl, fishX - fishOffsetX, (float) (lineTopMargin
                                + (lFish - minHeight) * absoluteHeightValue - 20),
                                paint);

                    }
                }
            }
            // Same placement and overlap rules for medium fish, tested after the large one in this
            // column.
            if (mFish != null && 0 != mFish && mFish - minHeight > 0) {
                if (isOverlapped(fishX - fishOffsetX, (float) (lineTopMargin
                        + (mFish - minHeight) * absoluteHeightValue - 20))) {

                    fishInfosUsed.get(i).setMFish(0d);
                } else {
                    addFishPos(fishX - fishOffsetX, (float) (lineTopMargin
                            + (mFish - minHeight) * absoluteHeightValue - 20));
                    if (ifShowFish) {
                        MfishAlarm = true;
                        canvas.drawText("" + mFish, fishX + 20, (float) (lineTopMargin
                                + (mFish - minHeight) * absoluteHeightValue - 10),
                                paint);

                        canvas.drawBitmap(rawBitmapm, fishX - fishOffsetX, (float) (lineTopMargin
                                + (mFish - minHeight) * absoluteHeightValue - 20),
                                paint);

                    } else {

                        canvas.drawBitmap(norawBitmapm, fishX - fishOffsetX, (float) (lineTopMargin
                                + (mFish - minHeight) * absoluteHeightValue - 20),
                                paint);
                    }

                }
            }
            // Same rules for small fish, which give way to both larger sizes in this column.
            if (sFish != null && 0 != sFish && sFish - minHeight > 0) {
                if (isOverlapped(fishX - fishOffsetX, (float) (lineTopMargin
                        + (sFish - minHeight) * absoluteHeightValue - 20))) {

                    fishInfosUsed.get(i).setSFish(0d);
                } else {
                    addFishPos(fishX - fishOffsetX, (float) (lineTopMargin
                            + (sFish - minHeight) * absoluteHeightValue - 20));
                    if (ifShowFish) {
                        SfishAlarm = true;
                        canvas.drawText("" + sFish, fishX + 20, (float) (lineTopMargin
                                + (sFish - minHeight) * absoluteHeightValue - 10),
                                paint);

                        canvas.drawBitmap(rawBitmaps, fishX - fishOffsetX, (float) (lineTopMargin
                                + (sFish - minHeight) * absoluteHeightValue - 20),
                                paint);


                    } else {
                        canvas.drawBitmap(norawBitmaps, fishX - fishOffsetX, (float) (lineTopMargin
                                + (sFish - minHeight) * absoluteHeightValue - 20),
                                paint);

                    }

                }
            }
        }


        // Lets fishthread post the next redraw.
        isRefreshing = 0;

    }

    /**
     * Creates the two parallel position lists on first use and empties them; index k in both lists
     * is one placed icon.
     */
    private void initFishPos() {
        if (fishPositionX == null) {
            fishPositionX = new ArrayList<Float>();
        }
        if (fishPositionY == null) {
            fishPositionY = new ArrayList<Float>();
        }
        fishPositionX.clear();
        fishPositionY.clear();
    }

    /**
     * Appends one placed icon, keeping x and y in step so isOverlapped can pair them by index.
     */
    private void addFishPos(float x, float y) {
        if (fishPositionX == null) {
            fishPositionX = new ArrayList<Float>();
            fishPositionY = new ArrayList<Float>();
        }
        fishPositionX.add(x);
        fishPositionY.add(y);
    }

    private List<Float> fishPositionX = null;
    private List<Float> fishPositionY = null;

    /**
     * Compares a new icon's top-left with each icon placed this frame using |dx| + |dy| < 60.
     * (100, 200) and (130, 225) give 30 + 25 = 55, an overlap, while (150, 215) gives 65, which is
     * not; with nothing placed the result is false.
     */
    private boolean isOverlapped(float x, float y) {
        if (fishPositionY != null) {
            for (int i = 0; i < fishPositionY.size(); i++) {
                float difY = Math.abs(fishPositionY.get(i) - y);
                float difX = Math.abs(fishPositionX.get(i) - x);
                if (difX + difY < 60) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Chooses one sound by priority L > M > S, among the sizes the setting allows. A new
     * MediaPlayer is created on each call, after the last one is released. getLFish and the other
     * getters are unboxed, so a null size throws.
     */
    private void fishAlarm(FishInfo fi) {
        if (ifShowFish) {
            String fishAlarm = configInfo.getFishAlarm();

            // No sound when the setting is missing or OFF.
            if (fishAlarm == null || commonMethods.isOFF(fishAlarm)) {

            } else {
                // Each setting is matched by either of two spellings; any other text plays
                // nothing.
                if (fishAlarm.equalsIgnoreCase("L")
                        || fishAlarm.equalsIgnoreCase("大鱼")) {
                    if (fi.getLFish() > 0) {
                        playAlarm(R.raw.big_fish);
                    }
                } else if (fishAlarm.equalsIgnoreCase("L + M")
                        || fishAlarm.equalsIgnoreCase("大鱼+中鱼")) {
                    if (fi.getLFish() > 0) {
                        playAlarm(R.raw.big_fish);
                    } else if (fi.getMFish() > 0) {
                        playAlarm(R.raw.medium_fish);
                    }
                } else if (fishAlarm.equalsIgnoreCase("L + M + S")
                        || fishAlarm.equalsIgnoreCase("大鱼 +中鱼+小鱼")) {
                    if (fi.getLFish() > 0) {
                        playAlarm(R.raw.big_fish);
                    } else if (fi.getMFish() > 0) {
                        playAlarm(R.raw.medium_fish);
                    } else if (fi.getSFish() > 0) {
                        playAlarm(R.raw.small_fish);
                    }
                }
            }
        }
    }

    /**
     * Sounds an alarm on a new player, after freeing the last alarm's, which may still be sounding.
     */
    private void playAlarm(int sound) {
        if (myMediaPlayer != null) {
            myMediaPlayer.release();
        }
        myMediaPlayer = MediaPlayer.create(context, sound);
        myMediaPlayer.start();
    }

    /**
     * The threshold is the integer part of the setting before "M", compared in meters even when
     * the display uses feet. After the dialog is confirmed or closed, the alarm is quiet for
     * at least 5 s.
     */
    private void shallowAlarm(Double deepthWater) {
        String shallowAlarm = configInfo.getShallowAlarm();
        if (shallowAlarm == null || commonMethods.isOFF(shallowAlarm)) {

        } else {
            // A setting of 5M gives 5, so a depth of 4.2 triggers the alarm and 5.3 does not. If
            // the part before M is not an integer, Integer.valueOf throws NumberFormatException.
            if (Integer.valueOf(shallowAlarm.split("M")[0]) >= deepthWater) {
                // The first alarm can sound at once, because lastLowWaterTime starts at 0.
                if ((System.currentTimeMillis() - lastLowWaterTime) >= 5000
                        && ifShallowAlarmDialogShow) {
                    // 底部浅水警报
                    playAlarm(R.raw.shallow_water);
                    AlertDialog.Builder dlgShallowAlarm = new AlertDialog.Builder(
                            context);
                    dlgShallowAlarm.setTitle(R.string.notice);
                    dlgShallowAlarm.setMessage(R.string.shollowAlarmNotice);
                    dlgShallowAlarm.setPositiveButton(R.string.confirm,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface arg0, int arg1) {
                                    ifShallowAlarmDialogShow = true;
                                    lastLowWaterTime = System.currentTimeMillis();
                                }
                            }

                    );
                    dlgShallowAlarm.setOnCancelListener(
                            new DialogInterface.OnCancelListener() {
                                public void onCancel(DialogInterface arg0) {
                                    ifShallowAlarmDialogShow = true;
                                    lastLowWaterTime = System.currentTimeMillis();
                                }
                            });
                    dlgShallowAlarm.create().show();

                    // Blocks further alarms while the dialog is open. Confirming it, or closing it
                    // with Back or a tap outside, clears this flag.
                    ifShallowAlarmDialogShow = false;
                }
            }
        }
    }

    /**
     * Called only from onDraw with i = 1; with any other i and Wi-Fi up, fishInfos is left
     * unchanged. Any exception is dropped.
     */
    synchronized void fetchSample(int i) {
        try {
            if (!MainActivity.isWifiOK) {
                // NoWiFiNotice is 1 while a notice is up, so only one shows at a time, and
                // confirming it starts a 5 s quiet time. Closing it with Back leaves the flag at 1
                // until Wi-Fi returns and the else branch clears it.
                if ((System.currentTimeMillis() - lastNoWifiTime) >= 5000
                        && NoWiFiNotice == 0) {

                    AlertDialog.Builder dlgShallowAlarm = new AlertDialog.Builder(
                            context);
                    dlgShallowAlarm.setTitle(R.string.notice);
                    dlgShallowAlarm.setMessage(R.string.noWifi);
                    dlgShallowAlarm.setPositiveButton(R.string.confirm,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface arg0, int arg1) {
                                    lastNoWifiTime = System.currentTimeMillis();
                                    NoWiFiNotice = 0;
                                }
                            });
                    dlgShallowAlarm.create().show();
                    NoWiFiNotice = 1;
                }
            } else {
                NoWiFiNotice = 0;

                if (i == 1) {
                    // A null sample adds nothing. A new one goes to the front and the list is cut
                    // back to maxShow, which keeps it at 80 entries, newest first.
                    fishInfo = TransferWIFIInfoToDb.getFishInfo();
                    if (fishInfo != null) {
                        fishInfos.add(0, fishInfo);
                        while (fishInfos.size() > maxShow) {
                            fishInfos.remove(maxShow);
                        }
                    }
                }

            }
        } catch (Exception e) {
        }
    }

    /**
     * Feet are depth x 3.28 and Fahrenheit is 9T/5 + 32, so 12.0 °C shows 53.6 °F. If Unit matches
     * none of the four pairs, the strings keep their previous values.
     */
    private void checkUnit() {
        if (Unit.equalsIgnoreCase("M/°C")) {
            deepthWaterStr = deepthWater + "M";
            temperatureStr = temperature + "°C";
        } else if (Unit.equalsIgnoreCase("Ft/°C")) {
            deepthWaterStr = commonMethods.mul(deepthWater,
                    3.28) + "Ft";
            temperatureStr = temperature + "°C";
        } else if (Unit.equalsIgnoreCase("M/°F")) {
            deepthWaterStr = deepthWater + "M";
            temperatureStr = (commonMethods.div(
                    commonMethods.mul(9, temperature), 5, 1) + 32)
                    + "°F";
        } else if (Unit.equalsIgnoreCase("Ft/°F")) {
            deepthWaterStr = commonMethods.mul(deepthWater, 3.28) + "Ft";
            temperatureStr = (commonMethods.div(
                    commonMethods.mul(9, temperature), 5, 1) + 32)
                    + "°F";
        }
        // The depth test is in meters whatever the unit: 0.4 to 45 m is shown, about 1.3 to 147.6
        // ft.
        if (deepthWater > 45 || deepthWater < 0.4) {
            deepthWaterStr = "---";
        }


        // Temperatures are tested in Celsius, and only -9.9 to 60 is shown.
        if (temperature < -9.9 || temperature > 60) {
            temperatureStr = "---";
        }
    }

    /**
     * Runs once from the constructor; an OFF fishID turns fish icons with labels and fish sounds
     * off for the life of the view.
     */
    private void checkFishId() {
        if (commonMethods.isOFF(fishID)) {
            ifShowFish = false;
        }
    }

    /**
     * Sets maxHeight and minHeight in display units from the range and zoom settings; minHeight is
     * clamped at 0.
     */
    private void getMaxAndMinHeight() {
        depthMaxValue = Collections.max(depthValeue);

        // Auto range picks the first step greater than the deepest recent depth, with 45 for 30 m
        // and more: 12.3 m gives 15. A negative maximum matches no step and leaves the previous
        // value.
        if (ifDepthRangeAuto) {

            if ((depthMaxValue >= 0) && (depthMaxValue < 2)) {
                depthRangeValue = "2";
            } else if ((depthMaxValue >= 2) && (depthMaxValue < 5)) {
                depthRangeValue = "5";
            } else if ((depthMaxValue >= 5) && (depthMaxValue < 10)) {
                depthRangeValue = "10";
            } else if ((depthMaxValue >= 10) && (depthMaxValue < 15)) {
                depthRangeValue = "15";
            } else if ((depthMaxValue >= 15) && (depthMaxValue < 20)) {
                depthRangeValue = "20";
            } else if ((depthMaxValue >= 20) && (depthMaxValue < 30)) {
                depthRangeValue = "30";
            } else if (depthMaxValue >= 30) {
                depthRangeValue = "45";
            }

        } else {
            // A fixed setting keeps only the text before the first M, so 20M becomes 20; applying
            // this again on later frames leaves 20 as it is.
            depthRangeValue = depthRangeValue.split("M")[0];
        }
        // Auto zoom spans the whole range, so minHeight becomes 0; a fixed zoom of 10 with a range
        // of 20 shows 10 to 20.
        if (ifZoomAuto) {
            zoomRangeValue = depthRangeValue;
        } else {
            zoomRangeValue = zoomRangeValue.split("M")[0];
        }

        // In feet both getters return the same valueChangeNew step, so the window is 0 to that
        // step and the range and zoom settings play no part.
        maxHeight = Integer.valueOf(getdepthRangeHeightUnit());
        minHeight = maxHeight - Integer.valueOf(getzoomRangeHeightUnit());

        if (minHeight < 0) {
            minHeight = 0;
        }
    }

    /**
     * For feet displays, returns the feet step for the deepest recent depth in place of the zoom
     * setting.
     */
    private String getzoomRangeHeightUnit() {
        String vv = zoomRangeValue;
        if (Unit.equalsIgnoreCase("Ft/°C") || Unit.equalsIgnoreCase("Ft/°F")) {
            vv = valueChangeNew(depthMaxValue) + "";
        }
        return vv;
    }

    /**
     * For feet displays, returns the same feet step in place of the range setting.
     */
    private String getdepthRangeHeightUnit() {
        String dd = depthRangeValue;
        if (Unit.equalsIgnoreCase("Ft/°C") || Unit.equalsIgnoreCase("Ft/°F")) {
            dd = valueChangeNew(depthMaxValue) + "";
        }
        return dd;
    }

    /**
     * Converts the meter range and zoom steps to feet steps once, guarded by bConverted: 10
     * becomes 30. Both values must be bare integers, or Integer.valueOf throws.
     */
    private void checkHeightUnit() {
        if (!bConverted) {
            if (Unit.equalsIgnoreCase("Ft/°C")
                    || Unit.equalsIgnoreCase("Ft/°F")) {
                zoomRangeValue = valueChange(Integer.valueOf(zoomRangeValue))
                        + "";
                depthRangeValue = valueChange(
                        Integer.valueOf(depthRangeValue)) + "";
                bConverted = true;
            }
        }
    }

    /**
     * Same conversion as checkHeightUnit, sharing the same bConverted guard.
     */
    private void checkHeightUnitNew() {
        if (!bConverted) {
            if (Unit.equalsIgnoreCase("Ft/°C")
                    || Unit.equalsIgnoreCase("Ft/°F")) {
                zoomRangeValue = valueChange(Integer.valueOf(zoomRangeValue))
                        + "";
                depthRangeValue = valueChange(
                        Integer.valueOf(depthRangeValue)) + "";
                bConverted = true;
            }
        }
    }

    // 按英尺深度取量程，超出90时取135
    private int valueChangeNew(Double depthMaxValue2) {
        // Converts meters to feet and takes the first step at or above the result: 12 m is 39.36
        // ft and gives 45, and 28 m is 91.84 ft and gives 135.
        double val = depthMaxValue2 * 3.28;
        int value = 0;
        if (val <= 5) {
            value = 5;
        } else if (val <= 15) {
            value = 15;
        } else if (val <= 30) {
            value = 30;
        } else if (val <= 45) {
            value = 45;
        } else if (val <= 60) {
            value = 60;
        } else if (val <= 90) {
            value = 90;
        } else {
            value = 135;
        }

        return value;

    }

    /**
     * Maps a meter range step to its feet step (2 to 5, 10 to 30, 45 to 135); any other value is
     * returned as is, so 7 stays 7.
     */
    private int valueChange(int step) {

        switch (step) {
            case 2:
                step = 5;
                break;
            case 5:
                step = 15;
                break;
            case 10:
                step = 30;
                break;
            case 15:
                step = 45;
                break;
            case 20:
                step = 60;
                break;
            case 30:
                step = 90;
                break;
            case 45:
                step = 135;
                break;
        }
        return step;
    }


}
