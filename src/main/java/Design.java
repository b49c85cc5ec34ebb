import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

// The Design class holds the shop: its capacity and one shop item per
// model.

public final class Design
{
    // Records the game.
    public Game game;

    // Records the shop capacity.
    public long capacity;

    // Records the capacity that is allocated but not yet available.
    public long allocated;

    // Records the capacity in use: the cars in the shop.
    public long used;

    // Represents the shop items, one per model.
    public Vector items;

    // Represents the cumulative totals.
    public Totals totals;

    // Stores the statistics since the last reset.
    public Totals stats;

    /**
     * capacity, allocated and used start at zero.
     */
    public Design(Game game)
    {
        this.game = game;
        items = new Vector();
        totals = new Totals();
        resetStats();
    }

    /**
     * The write order is capacity, allocated, used, item count, each item, totals, stats. load
     * must mirror it exactly.
     */
    public final void save(DataOutputStream bData) throws IOException
    {
        bData.writeLong(capacity);
        bData.writeLong(allocated);
        bData.writeLong(used);
        bData.writeInt(items.size());
        for (int i = 0; i < items.size(); i++)
        {
            Lease lease = (Lease)items.elementAt(i);
            lease.write(bData);
        }
        totals.save(bData);
        stats.save(bData);
    }

    public final void load(DataInputStream bData) throws IOException
    {
        capacity = bData.readLong();
        allocated = bData.readLong();
        used = bData.readLong();
        // Items are appended without clearing, so load expects a freshly built Design.
        int n = bData.readInt();
        for (int i = 0; i < n; i++)
        {
            Lease lease = new Lease(game);
            lease.read(bData);
            items.addElement(lease);
        }
        totals.load(bData);
        stats.load(bData);
    }

    public final void advance()
    {
        // Advance every shop item.
        for (int i = 0; i < items.size(); i++)
        {
            Lease lease = (Lease)items.elementAt(i);
            lease.advanceState();
        }

        // Pay the running cost of the capacity.
        long units = game.shopUpkeep(game.turn, capacity);
        // The bank records this as a withdrawal, and the shop records it again as upkeep.
        game.bank.withdraw(units);
        addUpkeep(units);
    }

    /**
     * The build cost is paid now and the quantity is only booked in allocated. Capacity grows
     * later through addCapacity. The return value is the build time.
     */
    public final long consume(long quantity)
    {
        long days = game.shopBuildDays(game.turn, quantity);
        long cost = game.shopBuildCost(game.turn, quantity);
        allocated += quantity;
        game.bank.withdraw(cost);
        addBuild(cost);
        return days;
    }

    public final void addCapacity(long units)
    {
        // Add capacity, subtract allocated quantity.
        allocated -= units;
        // This moves units from allocated into capacity, matching an earlier consume of the same
        // units.
        capacity += units;
    }

    public final long removeCapacity(long units)
    {
        // Both allocated and capacity drop by units. The demolition cost is paid immediately and
        // counted as build cost.
        long days = game.shopDemolishDays(game.turn, units);
        long cost = game.shopDemolishCost(game.turn, units);
        // Remove capacity, subtract allocated quantity.
        allocated -= units;
        capacity -= units;
        game.bank.withdraw(cost);
        addBuild(cost);
        return days;
    }

    public final void allocate(long units)
    {
        allocated += units;
    }

    public final boolean hasRoom(long units)
    {
        // This is true if capacity could shrink by units without falling below used. With capacity
        // 10 and used 7, hasRoom(3) is true and hasRoom(4) is false.
        return (capacity - units >= used);
    }

    public final long getFree()
    {
        return (capacity - used);
    }

    public final void addItem(Model model)
    {
        Lease item = new Lease(game);
        item.beginShopItem(model);
        items.addElement(item);
    }

    /**
     * Returns the first item for the model, or null when the model has none.
     */
    public final Lease findItem(int modelId)
    {
        for (int i = 0; i < items.size(); i++)
        {
            Lease item = (Lease)items.elementAt(i);
            if (item.model.id == modelId)
                return item;
        }
        return null;
    }

    // Resets statistics in the shop and its items.
    public final void resetStats()
    {
        stats = new Totals();
        // Each item's period statistics are reset too, while the totals keep running.
        for (int i = 0; i < items.size(); i++)
        {
            Lease item = (Lease)items.elementAt(i);
            item.resetStats();
        }
    }

    // Adds to the cars placed counters of the lease, the statistics and the
    // totals.
    public final void addPlaced(Lease lease, long units)
    {
        // Every sale-side counter is kept in three places: the item, the shop period stats and the
        // shop totals.
        lease.stats.placed += units;
        lease.totals.placed += units;
        stats.placed += units;
        totals.placed += units;
    }

    // Adds to the cars sold counters of the lease, the statistics and
    // the totals.
    public final void addSold(Lease lease, long units)
    {
        lease.stats.sold += units;
        lease.totals.sold += units;
        stats.sold += units;
        totals.sold += units;
    }

    // Adds to the takings counters of the lease, the statistics and
    // the totals.
    public final void addTakings(Lease lease, long units)
    {
        lease.stats.takings += units;
        lease.totals.takings += units;
        stats.takings += units;
        totals.takings += units;
    }

    // Adds to the running costs of the capacity.
    public final void addUpkeep(long units)
    {
        stats.upkeep += units;
        totals.upkeep += units;
    }

    // Adds to the costs of capacity changes.
    public final void addBuild(long units)
    {
        stats.build += units;
        totals.build += units;
    }
}
