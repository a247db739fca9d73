/*
 * A fixed-size two-dimensional byte grid stored row-major, so every accessor takes x as the column
 * and y as the row and indexes cells[y][x]; toString renders cells holding 0 and 1 as digits.
 */
package grid;

import java.util.Arrays;

/**
 * byte矩阵
 *
 */
public final class ByteGrid{
    
    private final byte[][] cells;
    private final int width;
    private final int height;

    public ByteGrid(int width, int height) {
        // Rows come first: height arrays of width bytes each, which is why get and set index
        // [y][x].
        cells = new byte[height][width];
        this.width = width;
        this.height = height;
    }

    /**
     * 用指定值填充格子
     *
     * @param value byte值
     */
    public void fill(final byte value) {
        for (final byte[] row : cells) {
            Arrays.fill(row, value);
        }
    }
    public byte get(final int x, final int y) {
        return cells[y][x];
    }
    /**
     * Returns the live backing array, not a copy, so writes through it change this grid.
     */
    public byte[][] getCells() {
        return cells;
    }
    
    public int getHeight() {
        return height;
    }

    
    public int getWidth() {
        return width;
    }

    public void set(final int x, final int y, final int value) {
        // The cast keeps only the low eight bits, so set(x, y, 300) stores 44.
        cells[y][x] = (byte) value;
    }
    public void setFlag(final int x, final int y,final boolean flag) {
        cells[y][x] = (byte) (flag?1:0);
    }
    /**
     * 返回栅格的String表示，0输出为" 0"，1输出为" 1"，其他值输出为空格
     */
    @Override
    public String toString() {
        // Capacity assumes two characters per cell, and the row newlines may grow the builder. A
        // 2x1 grid holding 1 and 5 prints " 1" then two spaces, then a newline.
        final StringBuilder result = new StringBuilder(((width * 2) * height) + 2);
        for (int y = 0; y < height; y++) {
            final byte[] row = this.cells[y];
            for (int x = 0; x < width; x++) {
                final byte cell = row[x];
                switch (cell) {
                case 0:
                    result.append(" 0");
                    break;
                case 1:
                    result.append(" 1");
                    break;
                default:
                    result.append("  ");
                    break;
                }
            }
            result.append('\n');
        }
        return result.toString();
    }
}
