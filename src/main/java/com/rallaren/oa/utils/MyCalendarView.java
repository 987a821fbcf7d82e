package com.rallaren.oa.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;
import java.util.Date;

/**
 * 说明：自定义日历控件
 */
public class MyCalendarView extends View implements View.OnTouchListener {

    private static final int DAYS_PER_WEEK = 7;  //一周7天
    private static final int ROWS_PER_MONTH = 7;  //7行（星期标题行加6行日期）
    private Paint dayPaint;
    private Paint otherDayPaint;
    private Paint gridPaint;
    private Paint selectionPaint;

    private Paint headerPaint;

    private float viewWidth, viewHeight;

    private float cellWidth, cellHeight;
    private int selectedRow = -1, selectedColumn = -1;
    private Rect textBounds = new Rect();

    private OnCellSelectedListener cellSelectedListener;

    private Calendar currentCalendar;
    private Calendar todayCalendar;

    public String[] weekDayNames = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
    private int[] dayNumbers = new int[42];
    private int firstDayOffset, lastDayIndex;


    public MyCalendarView(Context context) {
        super(context);
        initPaints(context);
    }

    public MyCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initPaints(context);
    }

    public MyCalendarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initPaints(context);
    }

    private void drawSelection(Canvas canvas) {
        if ((selectedColumn >= 0) && (selectedRow > 0)) {
            // Row 0 is the week header, only day rows are selectable

            float startX = cellWidth * selectedColumn;
            float startY = cellHeight * selectedRow;

            canvas.drawRect(startX, startY, startX + cellWidth, startY
                    + cellHeight, selectionPaint);

        }
    }

    private void drawDayText(Canvas canvas, String dayText, int pos, Paint textPaint) {
        int row = pos / DAYS_PER_WEEK + 1;
        int col = pos % DAYS_PER_WEEK;

        Rect textRect = new Rect();
        dayPaint.getTextBounds(dayText, 0, dayText.length(), textRect);
        int textWidth = textRect.width();
        int textHeight = textRect.height();

        float startX = cellWidth * col;
        float startY = cellHeight * row;

        float textX = startX + (cellWidth - textWidth) / 2.0f;
        float textY = startY + (cellHeight + textHeight) / 2.0f;
        canvas.drawText(dayText, textX, textY, textPaint);
    }

    private void drawDays(Canvas canvas) {
        // Start first month day
        currentCalendar.set(Calendar.DAY_OF_MONTH, 1);
        int firstWeekDay = currentCalendar.get(Calendar.DAY_OF_WEEK);           //从1开始，1代表周日

        if (firstWeekDay == 1) {                        //如果第一天的星期是周日，那么偏移量为7，否则是偏移量的星期减1
            firstDayOffset = DAYS_PER_WEEK;
        } else {
            firstDayOffset = firstWeekDay - 1;
        }
        int actualMaximum = currentCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);   //每月最大日期数，例如为30
        for (int n = 1; n <= actualMaximum; n++) {                     //填充当月的数字
            dayNumbers[firstDayOffset + n - 1] = n;
        }
        lastDayIndex = firstDayOffset + actualMaximum - 1;                        //最后一个日期所在的数组下标

        currentCalendar.set(Calendar.MONTH, currentCalendar.get(Calendar.MONTH) - 1);
        int actualMaximum1 = currentCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        currentCalendar.set(Calendar.MONTH, currentCalendar.get(Calendar.MONTH) + 1);
        int num = actualMaximum1;
        for (int n = firstDayOffset - 1; n >= 0; n--) {                 //填充前一个月的数字
            dayNumbers[n] = num--;
        }
        int num1 = 1;
        for (int n = lastDayIndex + 1; n < dayNumbers.length; n++) {      //填充后一个月的数字
            dayNumbers[n] = num1++;
        }


        dayPaint.setTextSize(cellWidth * 0.4f);
        otherDayPaint.setTextSize(cellWidth * 0.4f);
        for (int n = 0; n < 42; n++) {
            if (n < firstDayOffset || n > lastDayIndex) {
                drawDayText(canvas, dayNumbers[n] + "", n, otherDayPaint);
            } else {
                drawDayText(canvas, dayNumbers[n] + "", n, dayPaint);
            }
        }
    }

    private void drawGrid(Canvas canvas) {
        // Draw grid
        for (int n = 1; n < ROWS_PER_MONTH; n++) {
            float startY = cellHeight * n;
            canvas.drawLine(0, startY, viewWidth, startY, gridPaint);
        }

        // Draw vertical divisions
        for (int n = 1; n < DAYS_PER_WEEK; n++) {
            float startX = cellWidth * n;
            canvas.drawLine(startX, 0, startX, viewHeight, gridPaint);
        }

    }

    private void drawWeekHeader(Canvas canvas) {
        for (int dayNumber = 0; dayNumber < DAYS_PER_WEEK; dayNumber++) {
            String dayName = weekDayNames[dayNumber];

            // Draw centered in col...
            headerPaint.setTextSize(cellWidth * 0.4f);

            headerPaint.getTextBounds(dayName, 0, dayName.length(), textBounds);
            float textWidth = textBounds.width();
            float textHeight = textBounds.height();

            float textX = (cellWidth * dayNumber) + (cellWidth - textWidth) / 2.0f;
            float textY = (cellHeight + textHeight) / 2.0f;

            canvas.drawText(dayName, textX, textY, headerPaint);
        }
    }

    private void initPaints(Context context) {
        gridPaint = new Paint();
        gridPaint.setColor(Color.parseColor("#e3e3e3"));

        selectionPaint = new Paint();
        selectionPaint.setColor(Color.parseColor("#1e696969"));

        headerPaint = new Paint();
        headerPaint.setColor(Color.parseColor("#000000"));
        headerPaint.setTypeface(Typeface.DEFAULT_BOLD);

        dayPaint = new Paint();
        dayPaint.setColor(Color.BLACK);

        otherDayPaint = new Paint();
        otherDayPaint.setColor(Color.GRAY);

        currentCalendar = Calendar.getInstance();
        currentCalendar.setTime(new Date());

        todayCalendar = Calendar.getInstance();
        todayCalendar.setTime(new Date());

        this.setOnTouchListener(this);
    }

    public void nextMonth() {
        currentCalendar.set(Calendar.MONTH, currentCalendar.get(Calendar.MONTH) + 1);
        // Update all
        invalidate();
    }

    public String getShowDate() {
        return currentCalendar.get(Calendar.YEAR) + "年" + (currentCalendar.get(Calendar.MONTH) + 1) + "月";
    }

    public void previousMonth() {
        currentCalendar.set(Calendar.MONTH, currentCalendar.get(Calendar.MONTH) - 1);
        // Update all
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawGrid(canvas);
        drawWeekHeader(canvas);

        drawDays(canvas);

        drawSelection(canvas);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        viewWidth = this.getMeasuredWidth();
        viewHeight = this.getMeasuredHeight();

        cellWidth = viewWidth / (float) DAYS_PER_WEEK;
        cellHeight = viewHeight / (float) ROWS_PER_MONTH;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float eventX = event.getX();
        float eventY = event.getY();

        selectedColumn = (int) (eventX / cellWidth);

        selectedRow = (int) (eventY / cellHeight);

        if ((selectedColumn >= 0) && (selectedRow > 0)) {
            invalidate();

            int dayNumberSelected = dayNumbers[(selectedRow) * DAYS_PER_WEEK + selectedColumn - DAYS_PER_WEEK];

            Calendar selectedDay = Calendar.getInstance();
            selectedDay.setTime(currentCalendar.getTime());
            selectedDay.set(Calendar.DAY_OF_MONTH, 1);
            if ((selectedRow) * DAYS_PER_WEEK + selectedColumn - DAYS_PER_WEEK < firstDayOffset) {
                selectedDay.set(Calendar.MONTH, selectedDay.get(Calendar.MONTH) - 1);
            } else if ((selectedRow) * DAYS_PER_WEEK + selectedColumn - DAYS_PER_WEEK > lastDayIndex) {
                selectedDay.set(Calendar.MONTH, selectedDay.get(Calendar.MONTH) + 1);
            }
            selectedDay.set(Calendar.DAY_OF_MONTH, dayNumberSelected);

            if (cellSelectedListener != null) {
                cellSelectedListener.onDateSelected(selectedDay.getTime());
            }
        }

        return false;
    }

    public void setOnCellSelectedListener(OnCellSelectedListener cellSelectedListener) {
        this.cellSelectedListener = cellSelectedListener;
    }

    public interface OnCellSelectedListener {
        void onDateSelected(Date date);
    }
}
