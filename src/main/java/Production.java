import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

// The Production class holds the capacity, the queue of contracts and
// one project per model.

public final class Production
{
    // Records parent plant.
    public Game plant;

    // Records the capacity.
    public long capacity;

    // Records the capacity that is allocated but not yet available.
    public long allocated;

    // Records the capacity in use.
    public long used;

    // Records the projects, one per model.
    public Vector projects;

    // Records the contract queue.
    public Vector queue;

    // Records the cumulative totals.
    public Totals totals;

    // Stores the statistics since the last reset.
    public Totals stats;

    public Production(Game plant)
    {
        this.plant = plant;
        projects = new Vector();
        queue = new Vector();
        totals = new Totals();
        resetStats();
    }

    public final void save(DataOutputStream bData) throws IOException
    {
        bData.writeLong(capacity);
        bData.writeLong(allocated);
        bData.writeLong(used);
        bData.writeInt(queue.size());
        for (int i = 0; i < queue.size(); i++)
        {
            Lease lease = (Lease)queue.elementAt(i);
            lease.write(bData);
        }
        bData.writeInt(projects.size());
        for (int i = 0; i < projects.size(); i++)
        {
            Lease lease = (Lease)projects.elementAt(i);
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
        int n = bData.readInt();
        for (int i = 0; i < n; i++)
        {
            Lease lease = new Lease(plant);
            lease.read(bData);
            queue.addElement(lease);
        }
        n = bData.readInt();
        for (int i = 0; i < n; i++)
        {
            Lease lease = new Lease(plant);
            lease.read(bData);
            projects.addElement(lease);
        }
        totals.load(bData);
        stats.load(bData);
    }

    public final void produce()
    {
        // Count down each queued contract. A finished contract delivers
        // as much as the free capacity allows to its project and leaves
        // the queue.
        int i = 0;
        while (i < queue.size())
        {
            Lease lease = (Lease)queue.elementAt(i);
            lease.rateSum -= 10000L;
            if (lease.rateSum == 0)
            {
                // The quantity is the lesser of the contract's quantity
                // and the free capacity.
                long quantity = Math.min(lease.timeLeft, capacity - used);
                Lease project = findProject(lease.contract.id);
                project.timeLeft += quantity;
                used += quantity;
                queue.removeElementAt(i);
                addDelivered(project, quantity);
                addUndelivered(project, lease.timeLeft - quantity);
                if (lease.timeLeft > quantity)
                    plant.addEvent((byte) 4, null);
            }
            else i++;
        }

        // Pay the running cost of the capacity.
        long units = plant.yieldRate(plant.turn, capacity);
        plant.bank.withdraw(units);
        addUpkeep(units);
    }

    public final long consume(long units)
    {
        long maxfill = plant.maxYield(plant.turn, units);
        long expenses = plant.costRate(plant.turn, units);
        allocated += units;
        plant.bank.withdraw(expenses);
        addBuild(expenses);
        return maxfill;
    }

    public final void addCapacity(long units)
    {
        // Add capacity, subtract allocated quantity.
        allocated -= units;
        capacity += units;
    }

    public final long removeCapacity(long units)
    {
        long expenses = plant.repairRate(plant.turn, units);
        long bookings = plant.interestRate(plant.turn, units);
        // Remove capacity, subtract allocated quantity.
        allocated -= units;
        capacity -= units;
        plant.bank.withdraw(bookings);
        addBuild(bookings);
        return expenses;
    }

    public final void allocate(long quantity)
    {
        allocated += quantity;
    }

    public final boolean hasRoom(long units)
    {
        return (capacity - units >= used);
    }

    public final long getFree()
    {
        return (capacity - used);
    }

    public final Lease findProject(int identifier)
    {
        for (int i = 0; i < projects.size(); i++)
        {
            Lease project = (Lease)projects.elementAt(i);
            if (project.contract.id == identifier)
                return project;
        }
        return null;
    }

    public final void addProject(Model model)
    {
        Lease project = new Lease(plant);
        project.beginSale(model);
        projects.addElement(project);
    }

    // Resets statistics in the production and its projects.
    public final void resetStats()
    {
        stats = new Totals();
        for (int i = 0; i < projects.size(); i++)
        {
            Lease project = (Lease)projects.elementAt(i);
            project.resetOutlay();
        }
    }

    // Adds to the ordered counters of the lease, the statistics and the
    // totals.
    public final void addOrdered(Lease lease, long units)
    {
        lease.revenues.ordered += units;
        lease.costs.ordered += units;
        stats.ordered += units;
        totals.ordered += units;
    }

    // Adds to the delivered counters of the lease, the statistics and
    // the totals.
    public final void addDelivered(Lease lease, long units)
    {
        lease.revenues.delivered += units;
        lease.costs.delivered += units;
        stats.delivered += units;
        totals.delivered += units;
    }

    // Adds to the counters of quantities that found no free capacity.
    public final void addUndelivered(Lease lease, long units)
    {
        lease.revenues.undelivered += units;
        lease.costs.undelivered += units;
        stats.undelivered += units;
        totals.undelivered += units;
    }

    // Adds to the consumed counters of the lease, the statistics and the
    // totals.
    public final void addConsumed(Lease lease, long units)
    {
        lease.revenues.consumed += units;
        lease.costs.consumed += units;
        stats.consumed += units;
        totals.consumed += units;
    }

    // Adds to the sold counters of the lease, the statistics and the
    // totals.
    public final void addMaterialCost(Lease lease, long units)
    {
        lease.revenues.materialCost += units;
        lease.costs.materialCost += units;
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
