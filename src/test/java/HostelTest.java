/*
 * Builds a hostel, hires five workers and checks the hostel overview, then raises the employee
 * perks and checks the outlook and cost shown and the perks level stored.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HostelTest
{
    @Test
    public void theOverviewCountsTheEmployeesAndPerksChangeTheirCost() throws Exception
    {
        Player player = Player.newGame(0);
        player.goTo(Player.HOSTEL);
        player.build();
        player.days(180);
        player.hire(Player.PRODUCTION, 5);
        player.goTo(Player.HOSTEL);
        player.press(Player.FIRE);
        player.select("Přehled");
        assertEquals(10, player.value("Kapacita"));
        assertEquals(5, player.value("Dělníci"));
        assertEquals(22, player.value("Zam. výhody"));
        player.select("Zpět");
        player.select("Zam. výhody");
        // Two RIGHT presses move the perks from 4 to 13 and their cost from 22 to 67, with the old
        // value in brackets, and the overview then shows the new cost.
        player.press(Player.RIGHT, Player.RIGHT);
        assertTrue(player.shows().contains("Zam. výhody: 13 (4)\n"));
        assertTrue(player.shows().contains("Spokojenost - výhled\nDělníci: >85% (>85%)\nKonstruktéři: >85% (>85%)\n"));
        assertTrue(player.shows().contains("Zam. výhody: 67 (22)\n"));
        player.select("OK");
        player.select("Přehled");
        assertEquals(67, player.value("Zam. výhody"));
        assertEquals(Money.fraction(0, 45), player.game().hostel.perks);
    }
}
