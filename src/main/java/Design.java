import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

// The Design class holds the design capacity and the designs in
// progress.

public final class Design
{
    // Records parent plant.
    public Game plant;

    // Records the design capacity.
    public long capacity;

    // Records the capacity that is allocated but not yet available.
    public long allocated;

    // Records the capacity in use.
    public long used;

    // Represents the designs.
    public Vector designs;

    // Represents the cumulative totals.
    public Totals total;

    // Stores the statistics since the last reset.
    public Totals stats;

    public Design(Game plant)
    {
        this.plant = plant;
        designs = new Vector();
        total = new Totals();
        resetStats();
    }

    public final void save(DataOutputStream bData) throws IOException
    {
        bData.writeLong(capacity);
        bData.writeLong(allocated);
        bData.writeLong(used);
        bData.writeInt(designs.size());
        for (int i = 0; i < designs.size(); i++)
        {
            Lease lease = (Lease)designs.elementAt(i);
            lease.write(bData);
        }
        total.save(bData);
        stats.save(bData);
    }

    public final void load(DataInputStream bData) throws IOException
    {
        capacity = bData.readLong();
        allocated = bData.readLong();
        used = bData.readLong();
        int n = bData.readInt();
        for (int i = 0; i < n; i++)
        {
            Lease lease = new Lease(plant);
            lease.read(bData);
            designs.addElement(lease);
        }
        total.load(bData);
        stats.load(bData);
    }

    public final void advance()
    {
        // Advance every design.
        for (int i = 0; i < designs.size(); i++)
        {
            Lease lease = (Lease)designs.elementAt(i);
            lease.advanceState();
        }

        // Pay the running cost of the capacity.
        long units = plant.salesRate(plant.turn, capacity);
        plant.bank.withdraw(units);
        addUpkeep(units);
    }

    public final long takeDesign(long quantity)
    {
        long insbook = plant.warrantyRate(plant.turn, quantity);
        long labcost = plant.supplyRate(plant.turn, quantity);
        allocated += quantity;
        plant.bank.withdraw(labcost);
        addCapacityCosts(labcost);
        return insbook;
    }

    public final void addCapacity(long units)
    {
        // Add capacity, subtract allocated quantity.
        allocated -= units;
        capacity += units;
    }

    public final long removeCapacity(long units)
    {
        long brand = plant.brandRate(plant.turn, units);
        long tax = plant.taxRate(plant.turn, units);
        // Remove capacity, subtract allocated quantity.
        allocated -= units;
        capacity -= units;
        plant.bank.withdraw(tax);
        addCapacityCosts(tax);
        return brand;
    }

    public final void allocate(long units)
    {
        allocated += units;
    }

    public final boolean hasRoom(long units)
    {
        return (capacity - units >= used);
    }

    public final long getFree()
    {
        return (capacity - used);
    }

    public final void addDesign(Model model)
    {
        Lease design = new Lease(plant);
        design.beginExpansion(model);
        designs.addElement(design);
    }

    public final Lease findDesign(int designId)
    {
        for (int i = 0; i < designs.size(); i++)
        {
            Lease design = (Lease)designs.elementAt(i);
            if (design.contract.id == designId)
                return design;
        }
        return null;
    }

    // Resets statistics in the design section and its designs.
    public final void resetStats()
    {
        stats = new Totals();
        for (int i = 0; i < designs.size(); i++)
        {
            Lease design = (Lease)designs.elementAt(i);
            design.resetOutlay();
        }
    }

    // Adds to the started counters of the lease, the statistics and the
    // totals.
    public final void addStarted(Lease lease, long units)
    {
        lease.revenues.started += units;
        lease.costs.started += units;
        stats.started += units;
        total.started += units;
    }

    // Adds to the developed counters of the lease, the statistics and
    // the totals.
    public final void addDeveloped(Lease lease, long units)
    {
        lease.revenues.developed += units;
        lease.costs.developed += units;
        stats.developed += units;
        total.developed += units;
    }

    // Adds to the completed counters of the lease, the statistics and
    // the totals.
    public final void addCompleted(Lease lease, long units)
    {
        lease.revenues.completed += units;
        lease.costs.completed += units;
        stats.completed += units;
        total.completed += units;
    }

    // Adds to the running costs of the capacity.
    public final void addUpkeep(long units)
    {
        stats.upkeep += units;
        total.upkeep += units;
    }

    // Adds to the costs of capacity changes.
    public final void addCapacityCosts(long units)
    {
        stats.build += units;
        total.build += units;
    }
}
