/*
 * Pure geometry: returns count square cells laid out within width × height, one
 * CombineBitmapEntity each.
 */
package cn.rongcloud.combine_bitmap.combine;

import java.util.ArrayList;
import java.util.List;

import cn.rongcloud.combine_bitmap.bean.CombineBitmapEntity;

/**
 * The nine-cell grid of a group portrait: one column for one member, two for up to four, three for more;
 * rows are centred vertically and a first row that is not full is centred horizontally.
 */
class CombineNineRect {

    static List<CombineBitmapEntity> generateCombineBitmapEntity(int width, int height, int count) {
        List<CombineBitmapEntity> cells = new ArrayList<>();
        if (count <= 0) {
            return cells;
        }
        int columns = count == 1 ? 1 : count <= 4 ? 2 : 3;
        int rows = (count + columns - 1) / columns;
        // The gap is 4% of the width, with one more gap than columns: width 150 and count 5 give 3
        // columns, gap 6, size (150 − 24) / 3 = 42.
        float gap = width * 0.04f;
        float size = (width - gap * (columns + 1)) / columns;
        // For count 5 and height 150, two rows of 42 plus one gap make 90, so top is 30.
        float top = (height - (rows * size + (rows - 1) * gap)) / 2f;
        // The leftover goes to the first row: count 5 in 3 columns puts 2 cells at x 30 and 78,
        // then 3 at x 6, 54 and 102.
        int firstRowCount = count % columns == 0 ? columns : count % columns;
        int index = 0;
        for (int row = 0; row < rows; row++) {
            int inRow = row == 0 ? firstRowCount : columns;
            float left = (width - (inRow * size + (inRow - 1) * gap)) / 2f;
            for (int col = 0; col < inRow && index < count; col++, index++) {
                CombineBitmapEntity cell = new CombineBitmapEntity();
                cell.x = left + col * (size + gap);
                cell.y = top + row * (size + gap);
                cell.width = size;
                cell.height = size;
                cells.add(cell);
            }
        }
        return cells;
    }
}
