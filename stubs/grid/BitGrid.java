// Stand-in for grid.BitGrid, the renamed ZXing BitMatrix of a bundled copy; hands on to the real one.
package grid;

import com.google.zxing.common.BitMatrix;

public final class BitGrid {
    private final BitMatrix matrix;

    public BitGrid(BitMatrix matrix) {
        this.matrix = matrix;
    }

    public int getWidth() {
        return matrix.getWidth();
    }

    public int getHeight() {
        return matrix.getHeight();
    }

    public boolean isSet(int x, int y) {
        return matrix.get(x, y);
    }
}
