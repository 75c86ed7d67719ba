/*
 * Draws a one-month calendar as 42 day cells and reports taps on today or later days. Cells are
 * built once and from then on found only by tags, a prefix plus the cell position 1 to 42.
 * updateView chooses the shown month, writes weekday names, fills and dims the cells, and rings
 * today; a tap then marks the selection and calls the listener, which must be set. A date maps to
 * a cell as its day of month plus the week position of the month's first day, following the
 * locale's first weekday, and showCircle uses this mapping to reveal coloured dots.
 */
package eltefen.recipe.app.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import eltefen.recipe.app.R;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

public class CalendarView extends LinearLayout {

    private static final String DAY_NAME_LAYOUT = "day_name_layout_";
    private static final String DAY_NAME_TEXT = "day_name_text_";
    private static final String DAY_LAYOUT = "day_layout_";
    private static final String DAY_BACKGROUND = "day_background_";
    private static final String DAY_TEXT = "day_text_";

    /**
     * Dots per cell. Circle ids 1 to 5 appear in the tags, and id minus one indexes
     * calendar_circles_colors, so that array needs at least five entries.
     */
    private static int NUMBER_OF_CIRCLES = 5;
    private static final String DAY_CIRCLES_LAYOUT = "circles_layout_";
    private static final String DAY_CIRCLE_VIEW = "circle_view_";

    private Context context;
    private View rootView;
    /**
     * Month on display; its day of month also sets the first tappable day in setUpDaysInCalendar.
     */
    private Calendar currentCalendar;
    private CalendarListener calendarListener;
    private Calendar lastSelectedDayCalendar;
    /**
     * Set by the last updateView and passed back unchanged in each onDayClick.
     */
    private boolean nextMonth;

    // event handling
    private OnClickListener onDayClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only cells holding a day number get this listener. The tag suffix is the cell
            // position, for example "day_layout_17" gives "17", and the day itself is parsed from
            // that cell's text.
            ViewGroup dayLayout = (ViewGroup) view;
            String tagId = (String) dayLayout.getTag();
            tagId = tagId.substring(DAY_LAYOUT.length(), tagId.length());
            TextView dayText = (TextView) view.findViewWithTag(DAY_TEXT + tagId);
            Calendar calendar = Calendar.getInstance();
            // Starting from the epoch takes hour, minute, second and millisecond from that instant
            // rather than the current time, so only year, month and day change between clicks.
            calendar.setTimeInMillis(0);
            calendar.set(Calendar.YEAR, currentCalendar.get(Calendar.YEAR));
            calendar.set(Calendar.MONTH, currentCalendar.get(Calendar.MONTH));
            calendar.set(Calendar.DAY_OF_MONTH, Integer.valueOf(dayText.getText().toString()));
            // The selection is drawn before the listener check, so with no listener the cell is
            // already marked when the exception is thrown.
            setSelectedDay(calendar);

            if (calendarListener != null) {
                calendarListener.onDayClick(calendar, nextMonth);
            } else {
                throw new IllegalStateException("calendarListener ");
            }
        }
    };

    public CalendarView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Layout editors skip init, so the view stays empty there.
        if (!isInEditMode()) {
            init();
        }
    }

    /**
     * Load control xml layout
     */
    private View init() {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = layoutInflater.inflate(R.layout.calendar_layout, this, true);
        currentCalendar = Calendar.getInstance();
        initViews(rootView);
        return rootView;
    }

    /**
     * Create, hide and add each view by tag
     *
     * @param rootView inflated calendar layout
     */
    private void initViews(View rootView) {
        // 42 cells are six rows of seven, enough for any month that starts late in the week.
        for (int i = 0; i < 42; i++) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Cell i goes into column container i mod 7 + 1, so positions 1, 8, 15 and so on share
            // column 1.
            int index = i % 7 + 1;

            //day of the week
            ViewGroup dayNameLayout = (ViewGroup) rootView.findViewWithTag(DAY_NAME_LAYOUT + index);

            //each day of month
            View dayLayout = layoutInflater.inflate(R.layout.calendar_day_layout, null);
            TextView dayText = (TextView) dayLayout.findViewWithTag(DAY_TEXT);
            View view = dayLayout.findViewWithTag(DAY_BACKGROUND);
            LinearLayout circlesLayout = (LinearLayout) dayLayout.findViewWithTag(DAY_CIRCLES_LAYOUT);

            int position = i + 1;

            // Only the first row starts visible; setUpDaysInCalendar shows further cells as it
            // fills them.
            if (i >= 7) dayLayout.setVisibility(View.GONE);
            // The inflated children were found by their bare tags above; adding the position
            // suffix now lets later lookups find exactly this cell.
            dayLayout.setTag(DAY_LAYOUT + position);
            dayText.setTag(DAY_TEXT + position);
            view.setTag(DAY_BACKGROUND + position);

            for (int c = 1; c <= NUMBER_OF_CIRCLES; ++c) {
                int size = getResources().getDimensionPixelSize(R.dimen.calendar_circle_size);

                ImageView circle = new ImageView(context);
                circle.setLayoutParams(new ViewGroup.LayoutParams(size, size));
                // A tag such as circle_view_3_17 (dot 3, cell 17) is what getCircleView rebuilds.
                circle.setTag(DAY_CIRCLE_VIEW + c + "_" + position);
                circle.setVisibility(View.INVISIBLE);

                setCircleShape(circle, c - 1);

                circlesLayout.addView(circle);
            }

            dayText.setBackgroundResource(android.R.color.transparent);
            dayText.setTextColor(Color.GRAY);
            dayLayout.setBackgroundResource(android.R.color.transparent);
            dayLayout.setOnClickListener(null);
            view.setBackgroundResource(android.R.color.transparent);

            dayNameLayout.addView(dayLayout);
        }
    }

    /**
     * Set name of each day in the week
     */
    private void setDayNames() {
        // getWeekdays returns eight entries with index 0 empty, so indices 1 to 7 match
        // Calendar.SUNDAY to SATURDAY.
        String[] weekDaysArray = new DateFormatSymbols(Locale.getDefault()).getWeekdays(); //copy to array names of the week

        for (int i = 1; i < weekDaysArray.length; i++) { //  Starts with 1 because there is an empty first element in the array
            // getWeekIndex picks each name's column, so a Monday-first locale puts Monday in
            // column 1 and Sunday in 7. substring(0, 3) needs every name to have at least three
            // characters.
            TextView dayOfWeek = (TextView) rootView.findViewWithTag(DAY_NAME_TEXT + getWeekIndex(i, currentCalendar));
            dayOfWeek.setText(weekDaysArray[i].substring(0, 3));
        }
    }

    /**
     * Display all the date in the current month view
     */
    private void setUpDaysInCalendar() {
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        calendar.setTime(currentCalendar.getTime());
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        // The 1st's week index is its cell: in a Monday-first locale, a month starting on
        // Wednesday puts day 1 in cell 3 and day 2 in cell 4.
        int numberOfFilledDays = getWeekIndex(day, calendar);
        int currentDay = currentCalendar.get(Calendar.DAY_OF_MONTH);

        // Cells left from an earlier month are emptied first, as initViews leaves them.
        for (int cell = 1; cell <= 42; cell++) {
            View cellLayout = rootView.findViewWithTag(DAY_LAYOUT + cell);
            // Rows after the first are hidden again, so only rows reached by this month's days
            // reappear below.
            cellLayout.setVisibility(cell > 7 ? View.GONE : View.VISIBLE);
            cellLayout.setOnClickListener(null);
            TextView cellText = (TextView) rootView.findViewWithTag(DAY_TEXT + cell);
            cellText.setText("");
            cellText.setAlpha(1f);
        }

        for (int dayOfTheMonth = 1; dayOfTheMonth <= (calendar.getActualMaximum(Calendar.DAY_OF_MONTH)); dayOfTheMonth++) {
            ViewGroup dayOfTheMonthBackground = (ViewGroup) rootView.findViewWithTag(DAY_LAYOUT + numberOfFilledDays);
            TextView dayOfTheMonthText = (TextView) rootView.findViewWithTag(DAY_TEXT + numberOfFilledDays);

            // A missing tag means the position went past 42, so filling stops.
            if (dayOfTheMonthText == null) {
                break;
            }

            // old days
            if (dayOfTheMonth < currentDay) {
                // Days before currentDay are dimmed and get no listener; after updateView(true)
                // currentDay is 1, so every day can be tapped.
                dayOfTheMonthText.setAlpha(0.3f);
            } else {
                dayOfTheMonthBackground.setOnClickListener(onDayClickListener);
            }

            dayOfTheMonthText.setText(String.valueOf(dayOfTheMonth));
            dayOfTheMonthBackground.setVisibility(View.VISIBLE);

            numberOfFilledDays++;
        }
    }

    private void setCurrentDay() {
        Calendar calendar = Calendar.getInstance();

        // Today gets the grey ring only when the shown month is the current month.
        if (calendar.get(Calendar.YEAR) == currentCalendar.get(Calendar.YEAR) &&
                calendar.get(Calendar.MONTH) == currentCalendar.get(Calendar.MONTH)) {
            Calendar now = Calendar.getInstance(); //Returns instance with the current date and time set
            now.setTime(calendar.getTime());
            ViewGroup dayOfTheMonthBackground = getDayBackground(now);
            setTodayShape(dayOfTheMonthBackground);
        }
    }

    /**
     * Filled light-blue oval; API 16 and later use setBackground, older versions
     * setBackgroundDrawable.
     */
    private void setSelectedShape(View dayOfTheMonthBackground) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(ContextCompat.getColor(context, R.color.light_blue));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            dayOfTheMonthBackground.setBackground(shape);
        } else {
            dayOfTheMonthBackground.setBackgroundDrawable(shape);
        }
    }

    /**
     * Grey ring with no fill, stroke width from size_2.
     */
    private void setTodayShape(View dayOfTheMonthBackground) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);

        int strokeSize = getResources().getDimensionPixelSize(R.dimen.size_2);
        shape.setStroke(strokeSize, ContextCompat.getColor(context, R.color.grey));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            dayOfTheMonthBackground.setBackground(shape);
        } else {
            dayOfTheMonthBackground.setBackgroundDrawable(shape);
        }
    }

    /**
     * The previous selection is cleared before the field is overwritten, restoring its look; the
     * new one gets a filled oval and white text.
     */
    private void setSelectedDay(Calendar calendar) {
        clearSelectedDay(lastSelectedDayCalendar);
        lastSelectedDayCalendar = calendar;

        ViewGroup dayOfTheMonthBackground = getDayBackground(calendar);

        //selectedDay
        setSelectedShape(dayOfTheMonthBackground);

        TextView dayOfTheMonthText = getDayOfMonthText(calendar);
        dayOfTheMonthText.setTextColor(Color.WHITE);
    }

    public void clearSelectedDay() {
        clearSelectedDay(lastSelectedDayCalendar);
    }

    /**
     * Restores today's ring when the cleared date is today by year and day of year, otherwise a
     * transparent background, and resets the text to grey. The check reads
     * lastSelectedDayCalendar, which both callers pass in, and that field stays set afterwards.
     */
    private void clearSelectedDay(Calendar calendar) {
        if (calendar != null) {
            ViewGroup dayOfTheMonthBackground = getDayBackground(calendar);
            TextView dayOfTheMonth = getDayOfMonthText(calendar);

            Calendar now = Calendar.getInstance();

            if (now.get(Calendar.YEAR) == lastSelectedDayCalendar.get(Calendar.YEAR) &&
                    now.get(Calendar.DAY_OF_YEAR) == lastSelectedDayCalendar.get(Calendar.DAY_OF_YEAR)) {
                setTodayShape(dayOfTheMonthBackground);
            } else {
                dayOfTheMonthBackground.setBackgroundResource(android.R.color.transparent);
            }

            dayOfTheMonth.setTextColor(Color.GRAY);
        }
    }

    /**
     * With false the shown month is kept, which is the creation date unless an earlier call moved
     * it. With true it becomes the 1st of the month after the current date; a December date gives
     * January 1 of the following year.
     */
    public void updateView(boolean nextMonth) {
        this.nextMonth = nextMonth;

        if (nextMonth) {
            Calendar calendar = Calendar.getInstance();
            int month = calendar.get(Calendar.MONTH);
            Log.e("YEL", "month:" + month);
            if (month == Calendar.DECEMBER) {
                month = Calendar.JANUARY;
                // January of the following year
                calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + 1);
            } else {
                month++;
            }

            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            currentCalendar = calendar;
        }

        setDayNames();
        setUpDaysInCalendar();
        setCurrentDay();
    }

    /**
     * id is zero-based here and picks the fill colour from calendar_circles_colors.
     */
    private void setCircleShape(View view, int id) {
        int[] colors = context.getResources().getIntArray(R.array.calendar_circles_colors);

        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(colors[id]);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(shape);
        } else {
            view.setBackgroundDrawable(shape);
        }
    }

    /**
     * Dates outside the shown month are ignored, and an id outside 1 to 5 finds no tagged circle,
     * so nothing changes.
     */
    public void showCircle(long time, int id) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);

        // Only a date in the shown month of the shown year gets a marker.
        if (currentCalendar.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)
                && currentCalendar.get(Calendar.MONTH) == calendar.get(Calendar.MONTH)) {
            ImageView circle = getCircleView(calendar, id);

            if (circle != null) {
                circle.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * No month check here: the dot goes to whichever cell this date's own day and month layout
     * point to.
     */
    public void showCircle(Calendar calendar, int id) {
        ImageView circle = getCircleView(calendar, id);

        if (circle != null) {
            circle.setVisibility(View.VISIBLE);
        }
    }

    public void setCalendarListener(CalendarListener calendarListener) {
        this.calendarListener = calendarListener;
    }

    private ViewGroup getDayBackground(Calendar calendar) {
        return (ViewGroup) getView(DAY_BACKGROUND, calendar);
    }

    private TextView getDayOfMonthText(Calendar calendar) {
        return (TextView) getView(DAY_TEXT, calendar);
    }

    private ImageView getCircleView(Calendar calendar, int id) {
        return (ImageView) getView(DAY_CIRCLE_VIEW + id + "_", calendar);
    }

    /**
     * Position is day of month plus offset; a Monday-first month starting Wednesday has offset 2,
     * so the 15th is cell 17.
     */
    private int getDayIndexByDate(Calendar calendar) {
        int monthBeginningCell = getMonthOffset(calendar);

        // current number day
        int actualNumber = calendar.get(Calendar.DAY_OF_MONTH);

        // get cell position
        return actualNumber + monthBeginningCell;
    }

    /**
     * Gives the week index of the month's 1st minus one, matching getWeekIndex: Sunday-first
     * locales return DAY_OF_WEEK - 1, others map Sunday to 6 and any other day to DAY_OF_WEEK - 2.
     */
    private int getMonthOffset(Calendar calendar) {
        // calendar set to the first day of the month
        Calendar monthBeginningCalendar = Calendar.getInstance();
        monthBeginningCalendar.setTime(calendar.getTime());
        monthBeginningCalendar.set(Calendar.DAY_OF_MONTH, 1);

        // first day of the week in the view
        int firstDayOfWeek = monthBeginningCalendar.getFirstDayOfWeek();

        // day position in the week
        int firstDayPosition = monthBeginningCalendar.get(Calendar.DAY_OF_WEEK);

        // check is Sunday first week day
        if (firstDayOfWeek == Calendar.SUNDAY) {
            return firstDayPosition - 1;
        } else {
            if (firstDayPosition == Calendar.SUNDAY)
            {
                return 6;
            } else {
                return firstDayPosition - 2;
            }
        }
    }

    /**
     * Turns a Calendar DAY_OF_WEEK (Sunday 1 to Saturday 7) into a column from 1 to 7;
     * Sunday-first locales keep the value, others map Monday to 1 and Sunday to 7.
     */
    private int getWeekIndex(int day, Calendar calendar) {
        int firstDayOfWeek = calendar.getFirstDayOfWeek();
        if (firstDayOfWeek != Calendar.SUNDAY) {
            if (day == Calendar.SUNDAY) {
                day = 7;
            } else {
                day = day - 1;
            }
        }

        return day;
    }

    private View getView(String string, Calendar calendar) {
        int index = getDayIndexByDate(calendar);
        return rootView.findViewWithTag(string + index);
    }

    public interface CalendarListener {
        void onDayClick(Calendar calendar, boolean nextMonth);
    }

}
