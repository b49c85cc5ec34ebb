import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Capacity under construction (allocated) is tracked apart from usable capacity. Each cost is
 * booked both in the period stats and in the running totals.
 */
public final class Account {

	public Game game;

                                        // --- S T A T E ---

	public long capacity;
	public long allocated;
	public long occupants, perks;

	public Totals totals; // accumulated totals
	public Totals stats;

                                        // --- C R E A T I O N ---

	public Account(Game game) {
        this.game = game;

        // init defaults
		this.perks = game.perks(game.turn);

		totals = new Totals();

		resetStats();
	}

                                        // --- S P E C S / S E R I A L I Z A T I O N ---

	public final void write(DataOutputStream stream) throws IOException { // state
		// Field order must match read exactly. stats is never null here because the constructor
		// calls resetStats.
		stream.writeLong(capacity);
		stream.writeLong(allocated);
		stream.writeLong(occupants); stream.writeLong(perks);
		totals.save(stream);
        stats.save(stream);
	}
	public final void read(DataInputStream stream) throws IOException {
		capacity = stream.readLong();
		allocated = stream.readLong();
		occupants = stream.readLong(); perks = stream.readLong();
		totals.load(stream);
        stats.load(stream);
	}

                                        // --- X C H A N G E R ---

	public final void refresh() { long cost;
        // Upkeep is charged on current capacity only, not on capacity still being allocated.
        game.bank.withdraw(cost = game.hostelUpkeep(game.turn, capacity));
        addUpkeep(cost);
	}

                                        // --

	public final long consume(long amount) { long days, cost;
        // Days and cost are both priced at the current turn. The cost is paid up front and the
        // caller gets the build time.
        days = game.hostelBuildDays(game.turn, amount); cost = game.hostelBuildCost(game.turn, amount);
        allocated += amount;
		game.bank.withdraw(cost);
        addBuild(cost);
		return days;
	}

	/**
	 * Completes a build by moving c from allocated to usable capacity.
	 */
	public final void addCapacity(long c) {
		allocated -= c;
		capacity += c;
	}

	public final long removeCapacity(long amount) { long days, cost;
        days = game.hostelDemolishDays(game.turn, amount); cost = game.hostelDemolishCost(game.turn, amount);
		allocated -= amount;
		capacity -= amount;
		game.bank.withdraw(cost);
        addBuild(cost);
		return days;
	}

	public final void allocate(long a) {
		allocated += a;
	}

                                        // --- O P E R A T I O N S ---

	public final boolean hasRoom(long amount) {
		// True when amount can be removed and every occupant still fits. For example, with
		// capacity 10 and occupants 7, hasRoom(3) is true and hasRoom(4) is false.
		if(capacity - amount >= occupants) return true;
		return false;
	}

	public final long getFree() {
		// Negative when occupants exceed capacity, since Property.setUnassigned adds occupants
		// without checking.
		return capacity - occupants;
	}

                                        // --

	public final void setPerks(long perks) {
        this.perks = perks;
		// Perks feed wages and satisfaction elsewhere, so both departments recompute straight
		// away.
		game.designOffice.recalc();
		game.production.recalculate();
	}

                                        // --

    public final void resetStats() { stats = new Totals(); }
    private void addUpkeep(long v) { stats.upkeep += v; totals.upkeep += v; }
	private void addBuild(long v) { stats.build += v; totals.build += v; }

                                        // --

} // Account
