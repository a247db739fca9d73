/*
 * Checks that ByteGrid stores values as bytes and prints its text form.
 */
package grid;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ByteGridTest {

    @Test
    public void fillSetFlagAndTextForm() {
        ByteGrid grid = new ByteGrid(3, 2);
        grid.fill((byte) 1);
        grid.set(0, 1, 300);
        grid.setFlag(1, 1, false);
        grid.set(2, 1, 7);

        // 300 does not fit in a byte, so it is stored as 300 - 256 = 44.
        assertEquals(44, grid.get(0, 1));
        assertEquals(0, grid.get(1, 1));
        assertEquals(1, grid.get(2, 0));
        assertEquals(" 1 1 1\n   0  \n", grid.toString());
    }
}
