/*
 * Drives build mode on the hostel's plot, where KEY_NUM0 toggles between build mode (screenState
 * 0) and the factory view (screenState 1), and FIRE on the cursor's cell opens a menu of terrain
 * or of the building there. The tests check the grid cells, the capacity each finished building
 * adds once its days pass, and the cost taken from the bank.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class BuildModeTest
{
    @Test
    public void theCursorMovesOnThePlotAndTheTerrainChanges() throws Exception
    {
        Player player = Player.newGame(0);
        player.goTo(Player.HOSTEL);
        player.press(Canvas.KEY_NUM0);
        assertEquals(0, player.canvas.screenState);
        player.press(Player.UP);
        assertEquals(1, player.canvas.cursorCol);
        assertEquals(7, player.canvas.cursorRow);
        // A terrain just chosen drops out of the next menu, so the loop checks that the cell
        // really changed; after all three the cell holds 14, the same value a pulled-down building
        // leaves.
        String[] terrain = { "Beton", "Keř", "Tráva" };
        for (int i = 0; i < terrain.length; i++)
        {
            player.press(Player.FIRE);
            assertTrue(player.shows().contains("Nová budova\n"));
            player.select(terrain[i]);
            assertTrue(player.shows(), !player.shows().contains(terrain[i] + "\n"));
        }
        assertEquals(14, player.canvas.grid[Player.HOSTEL][1][7]);
        player.press(Canvas.KEY_NUM0);
        assertEquals(1, player.canvas.screenState);
    }

    @Test
    public void aNewBuildingIsPaidAndAddsToItsOwnPartOnceItsDaysPass() throws Exception
    {
        Player player = Player.newGame(0);
        Game game = player.game();
        player.goTo(Player.HOSTEL);
        player.build();
        // Difficulty 0 starts the bank at 3000000 units, and one building costs 28.
        assertEquals(Money.units(3000000 - 28), game.bank.balance);
        // 120 days are four ticks and the hostel still has no room; two more ticks, 180 days in
        // all, complete it.
        player.days(120);
        assertEquals(0, game.hostel.capacity);
        player.days(60);
        assertEquals(Money.units(10), game.hostel.capacity);
        assertEquals(0, game.shop.capacity + game.warehouse.capacity + game.designOffice.capacity);
        player.goTo(Player.SHOP);
        player.build();
        player.goTo(Player.WAREHOUSE);
        player.build();
        player.goTo(Player.DESIGN);
        player.build();
        player.days(240);
        assertEquals(Money.units(10), game.hostel.capacity);
        assertEquals(Money.units(10), game.shop.capacity);
        assertEquals(Money.units(10), game.warehouse.capacity);
        assertEquals(Money.units(50), game.designOffice.capacity);
    }

    @Test
    public void aBuildingIsModernisedAndPulledDown() throws Exception
    {
        Player player = Player.newGame(0);
        Game game = player.game();
        player.goTo(Player.HOSTEL);
        player.build();
        player.days(180);
        player.press(Canvas.KEY_NUM0, Player.FIRE);
        assertTrue(!player.shows().contains("Modernizace"));
        player.select("Zpět");
        player.press(Canvas.KEY_NUM0);
        // Each code moves the game five years on, and only after these 25 years does the building
        // menu offer Modernizace.
        for (int i = 0; i < 5; i++)
            player.code("278463");
        player.press(Canvas.KEY_NUM0, Player.FIRE);
        player.select("Modernizace");
        // build() places the building at column 2, row 8, and modernising sets that cell to 1.
        assertEquals(1, player.canvas.grid[Player.HOSTEL][2][8]);
        player.press(Player.FIRE);
        player.select("Zrušit budovu");
        assertEquals(0, game.hostel.capacity);
        player.press(Canvas.KEY_NUM0);
        player.days(150);
        assertEquals(14, player.canvas.grid[Player.HOSTEL][2][8]);
        assertEquals(0, game.hostel.allocated);
    }
}
