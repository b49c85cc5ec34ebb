import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

// The Production class holds the warehouse: its capacity, the shipments
// on the road and one stock item per model.

public final class Production
{
    // Records the game.
    public Game game;

    // Records the capacity.
    public long capacity;

    // Records the capacity that is allocated but not yet available.
    public long allocated;

    // Records the capacity in use.
    public long used;

    // Records the stock items, one per model.
    public Vector items;

    // Records the shipments on the road.
    public Vector shipments;

    // Records the cumulative totals.
    public Totals totals;

    // Stores the statistics since the last reset.
    public Totals stats;

    public Production(Game game)
    {
        this.game = game;
        items = new Vector();
        shipments = new Vector();
        totals = new Totals();
        resetStats();
    }

    /**
     * The write order is capacity, allocated, used, shipments, then stock items, totals, stats.
     * Shipments come before items, and load must read them in that order.
     */
    public final void save(DataOutputStream bData) throws IOException
    {
        bData.writeLong(capacity);
        bData.writeLong(allocated);
        bData.writeLong(used);
        bData.writeInt(shipments.size());
        for (int i = 0; i < shipments.size(); i++)
        {
            Lease lease = (Lease)shipments.elementAt(i);
            lease.write(bData);
        }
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
        // Shipments and items are appended without clearing, so load expects a freshly built
        // Production.
        int n = bData.readInt();
        for (int i = 0; i < n; i++)
        {
            Lease lease = new Lease(game);
            lease.read(bData);
            shipments.addElement(lease);
        }
        n = bData.readInt();
        for (int i = 0; i < n; i++)
        {
            Lease lease = new Lease(game);
            lease.read(bData);
            items.addElement(lease);
        }
        totals.load(bData);
        stats.load(bData);
    }

    public final void tick()
    {
        // Count down each shipment. An arrived shipment delivers as much
        // as the free capacity allows to its stock item and leaves the
        // road.
        int i = 0;
        // The index is not advanced after a removal, because removeElementAt shifts the next
        // shipment into place i.
        while (i < shipments.size())
        {
            Lease shipment = (Lease)shipments.elementAt(i);
            // A shipment arrives only when daysLeft lands exactly on zero, so it must start as a
            // positive multiple of 10000.
            shipment.daysLeft -= 10000L;
            if (shipment.daysLeft == 0)
            {
                // The quantity is the lesser of the shipment's quantity
                // and the free capacity.
                long quantity = Math.min(shipment.quantity, capacity - used);
                // A stock item for the shipment's model must already exist, since the result is
                // used without a null check.
                Lease item = findItem(shipment.model.id);
                item.quantity += quantity;
                used += quantity;
                // The whole shipment leaves the road even if only part of it was delivered.
                shipments.removeElementAt(i);
                addDelivered(item, quantity);
                addUndelivered(item, shipment.quantity - quantity);
                // An event is queued only when some of the shipment found no room.
                if (shipment.quantity > quantity)
                    game.addEvent((byte) 4, null);
            }
            else i++;
        }

        // Pay the running cost of the capacity.
        long units = game.warehouseUpkeep(game.turn, capacity);
        game.bank.withdraw(units);
        addUpkeep(units);
    }

    /**
     * The build cost is paid now and the units are only booked in allocated. capacity grows later
     * through addCapacity. The return value is the build time.
     */
    public final long consume(long units)
    {
        long days = game.warehouseBuildDays(game.turn, units);
        long cost = game.warehouseBuildCost(game.turn, units);
        allocated += units;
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
        long days = game.warehouseDemolishDays(game.turn, units);
        long cost = game.warehouseDemolishCost(game.turn, units);
        // Remove capacity, subtract allocated quantity.
        allocated -= units;
        capacity -= units;
        game.bank.withdraw(cost);
        addBuild(cost);
        return days;
    }

    public final void allocate(long quantity)
    {
        allocated += quantity;
    }

    public final boolean hasRoom(long units)
    {
        // This is true if capacity could shrink by units and still hold everything in stock. With
        // capacity 100 and used 80, hasRoom(20) is true and hasRoom(21) is false.
        return (capacity - units >= used);
    }

    public final long getFree()
    {
        return (capacity - used);
    }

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

    public final void addItem(Model model)
    {
        Lease item = new Lease(game);
        item.beginStockItem(model);
        items.addElement(item);
    }

    // Resets statistics in the warehouse and its stock items.
    public final void resetStats()
    {
        stats = new Totals();
        // Each stock item's period statistics are reset too, while the totals keep running.
        for (int i = 0; i < items.size(); i++)
        {
            Lease item = (Lease)items.elementAt(i);
            item.resetStats();
        }
    }

    // Adds to the ordered counters of the lease, the statistics and the
    // totals.
    public final void addOrdered(Lease lease, long units)
    {
        lease.stats.ordered += units;
        lease.totals.ordered += units;
        stats.ordered += units;
        totals.ordered += units;
    }

    // Adds to the delivered counters of the lease, the statistics and
    // the totals.
    public final void addDelivered(Lease lease, long units)
    {
        lease.stats.delivered += units;
        lease.totals.delivered += units;
        stats.delivered += units;
        totals.delivered += units;
    }

    // Adds to the counters of quantities that found no free capacity.
    public final void addUndelivered(Lease lease, long units)
    {
        lease.stats.undelivered += units;
        lease.totals.undelivered += units;
        stats.undelivered += units;
        totals.undelivered += units;
    }

    // Adds to the consumed counters of the lease, the statistics and the
    // totals.
    public final void addConsumed(Lease lease, long units)
    {
        lease.stats.consumed += units;
        lease.totals.consumed += units;
        stats.consumed += units;
        totals.consumed += units;
    }

    // Adds to the material cost counters of the lease, the statistics
    // and the totals.
    public final void addMaterialCost(Lease lease, long units)
    {
        lease.stats.materialCost += units;
        lease.totals.materialCost += units;
        stats.materialCost += units;
        totals.materialCost += units;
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
