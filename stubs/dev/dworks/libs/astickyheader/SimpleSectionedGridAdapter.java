/*
 * Stand-in for dev.dworks.libs.astickyheader.SimpleSectionedGridAdapter (not served by Maven
 * Central): wraps a grid's adapter and puts a header row before each Section. A header starts a
 * new grid row and spans it (its view is as wide as the grid; the row's other cells are empty),
 * shows the section title in the TextView headerTextViewResId, and takes the header colour as the
 * background of the view headerLayoutResId.
 */
package dev.dworks.libs.astickyheader;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class SimpleSectionedGridAdapter extends BaseAdapter {

    public static class Section {
        final int firstPosition;
        final CharSequence title;

        public Section(int firstPosition, CharSequence title) {
            this.firstPosition = firstPosition;
            this.title = title;
        }
    }

    private static final int HEADER = -2;
    private static final int FILLER = -3;

    private final Context context;
    private final BaseAdapter baseAdapter;
    private final int sectionResourceId;
    private final int headerLayoutResId;
    private final int headerTextViewResId;
    private final int headerColor;
    private GridView gridView;
    private Section[] sections = new Section[0];
    /** For each cell: the wrapped adapter's position, or HEADER / FILLER. */
    private final List<Integer> cells = new ArrayList<>();
    /** For each header cell: its section. */
    private final List<Section> cellSections = new ArrayList<>();
    /** The column count the cells were laid out for; the grid knows its own only once measured. */
    private int builtColumns;

    public SimpleSectionedGridAdapter(Context context, BaseAdapter baseAdapter, int sectionResourceId,
                                      int headerLayoutResId, int headerTextViewResId, int headerColor) {
        this.context = context;
        this.baseAdapter = baseAdapter;
        this.sectionResourceId = sectionResourceId;
        this.headerLayoutResId = headerLayoutResId;
        this.headerTextViewResId = headerTextViewResId;
        this.headerColor = headerColor;
        baseAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                buildCells();
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                buildCells();
                notifyDataSetInvalidated();
            }
        });
        buildCells();
    }

    public void setGridView(GridView gridView) {
        this.gridView = gridView;
        buildCells();
    }

    public void setSections(Section[] newSections) {
        sections = newSections.clone();
        Arrays.sort(sections, new Comparator<Section>() {
            @Override
            public int compare(Section a, Section b) {
                return Integer.compare(a.firstPosition, b.firstPosition);
            }
        });
        buildCells();
        notifyDataSetChanged();
    }

    private int columns() {
        int n = gridView == null ? 1 : gridView.getNumColumns();
        return n > 0 ? n : 1;
    }

    private void buildCells() {
        cells.clear();
        cellSections.clear();
        int columns = columns();
        builtColumns = columns;
        int next = 0;
        for (int i = 0; i <= baseAdapter.getCount(); i++) {
            while (next < sections.length && sections[next].firstPosition == i) {
                while (cells.size() % columns != 0) {
                    addCell(FILLER, null);
                }
                addCell(HEADER, sections[next]);
                while (cells.size() % columns != 0) {
                    addCell(FILLER, null);
                }
                next++;
            }
            if (i < baseAdapter.getCount()) {
                addCell(i, null);
            }
        }
    }

    private void addCell(int value, Section section) {
        cells.add(value);
        cellSections.add(section);
    }

    @Override
    public int getCount() {
        if (builtColumns != columns()) {
            buildCells();
        }
        return cells.size();
    }

    @Override
    public Object getItem(int position) {
        int p = cells.get(position);
        return p >= 0 ? baseAdapter.getItem(p) : cellSections.get(position);
    }

    @Override
    public long getItemId(int position) {
        int p = cells.get(position);
        return p >= 0 ? baseAdapter.getItemId(p) : Integer.MAX_VALUE - position;
    }

    @Override
    public boolean isEnabled(int position) {
        int p = cells.get(position);
        return p >= 0 && baseAdapter.isEnabled(p);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public int getViewTypeCount() {
        return baseAdapter.getViewTypeCount() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        int p = cells.get(position);
        if (p == HEADER) {
            return baseAdapter.getViewTypeCount();
        }
        if (p == FILLER) {
            return baseAdapter.getViewTypeCount() + 1;
        }
        return baseAdapter.getItemViewType(p);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int p = cells.get(position);
        if (p >= 0) {
            return baseAdapter.getView(p, convertView, parent);
        }
        if (p == FILLER) {
            View filler = convertView != null ? convertView : new View(context);
            filler.setVisibility(View.INVISIBLE);
            return filler;
        }
        HeaderLayout header = (HeaderLayout) convertView;
        if (header == null) {
            header = new HeaderLayout(context);
            LayoutInflater.from(context).inflate(sectionResourceId, header, true);
            View background = header.findViewById(headerLayoutResId);
            if (background != null) {
                background.setBackgroundColor(headerColor);
            }
        }
        View title = header.findViewById(headerTextViewResId);
        if (title instanceof TextView) {
            ((TextView) title).setText(cellSections.get(position).title);
        }
        return header;
    }

    /** A header cell measured as wide as the grid, so it spans its row. */
    private class HeaderLayout extends FrameLayout {

        HeaderLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            if (gridView != null && gridView.getWidth() > 0) {
                int width = gridView.getWidth() - gridView.getPaddingLeft() - gridView.getPaddingRight();
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
