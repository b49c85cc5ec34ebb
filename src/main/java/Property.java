/*
 * Runs the production department: it owns the production lines (Leases in the line role), counts
 * workers on lines and unassigned, and keeps wage, overtime and the satisfaction that follows from
 * them. tick advances every line one day, drops lines whose demolition has ended and pays the
 * unassigned workers. setWage and setOvertime call recalculate, and so does a hostel perks change
 * through Account.setPerks, so satisfaction and minimum wages follow. The line and total estimate
 * methods change no state, and the add methods book figures into both a line's and the
 * department's stats and totals.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public final class Property {

	public Game game;

                                        // --- S T A T E ---

	public long working;
	/**
	 * Hired workers not on a line; setUnassigned also moves the same count into hostel occupants.
	 */
	public long unassigned;
    public long wage, overtime;

    /**
     * Set only by recalculate, and used by Lease.finishCar as the chance that a car passes.
     */
    public long satisfaction;
    public Vector lines;
    public Totals totals; // accumulated totals
    public Totals stats; // totals since last reset

                                        // --- M O D E L ---

	public long minLineEffort;
	public long maxLineEffort;

	public long minWageFactor, minOvertimeFactor;
    /**
     * Lowest allowed wage and overtime, each the current base rate scaled by its factor.
     */
    public long minWage, minOvertime;

                                        // --- C R E A T I O N ---

	public Property(Game game) {
        this.game = game;

		// init common consts
		minLineEffort = Settings.minLineEffort;
		maxLineEffort = Settings.maxLineEffort;

		minWageFactor = Settings.minWorkerWageFactor;
		minOvertimeFactor = Settings.minWorkerOvertimeFactor;

        wage = game.workerWage(game.turn);
        overtime = game.workerOvertime(game.turn);

		lines = new Vector();
		totals = new Totals();

		// recalculate reads game.hostel.perks, so the hostel must exist before this department is
		// built.
		resetStats();
        recalculate();
	}

                                        // --- S P E C S / S E R I A L I Z A T I O N ---

	public final void write(DataOutputStream stream) throws IOException { // state
		stream.writeLong(working);
		stream.writeLong(unassigned);
        stream.writeLong(wage); stream.writeLong(overtime);

        stream.writeLong(satisfaction);
		stream.writeInt(lines.size());
		// The line count goes first so read knows how many Leases follow.
		for(int i = 0; i < lines.size(); i++) { ((Lease) lines.elementAt(i)).write(stream); }
		totals.save(stream);
		stats.save(stream);
	}
	public final void read(DataInputStream stream) throws IOException {
		working = stream.readLong();
		unassigned = stream.readLong();
        wage = stream.readLong(); overtime = stream.readLong();

        satisfaction = stream.readLong();
		int size = stream.readInt();
		// Appends to lines without clearing it, so read expects the empty vector left by the
		// constructor.
		for(int i = 0; i < size; i++) { Lease x = new Lease(game); x.read(stream); lines.addElement(x); }
		totals.load(stream);
		stats.load(stream);
	}

                                        // --- O P E R A T I O N S ---

	public final void tick() { int i; Lease x;
        // The index advances only when no line was removed, so the element that shifts into place
        // is not skipped.
        for(i = 0; i < lines.size();) {
			(x = (Lease) lines.elementAt(i)).advanceState();
			if(x.phase == 5) { lines.removeElementAt(i); }
			else { i++; }
		}
        // --
        long wages = Money.multiply(wage + game.hostel.perks, unassigned);
        game.bank.withdraw(wages);
        addProductionWagesTotal(wages);
	}

                                        // --

	public final void recalculate() {
        long baseWage = game.workerWage(game.turn);
        long baseOvertime = game.workerOvertime(game.turn);
        long basePerks = game.perks(game.turn);
        satisfaction = game.satisfaction(game.turn, wage, baseWage, overtime, baseOvertime, game.hostel.perks, basePerks);
        minWage = Money.multiply(baseWage, minWageFactor); minOvertime = Money.multiply(baseOvertime, minOvertimeFactor);
	}

	/**
	 * The line is built in phase 0 and its build cost is paid at once.
	 */
	public final void addLine(Model model) { Lease x;
        (x = new Lease(game)).beginLine(model); lines.addElement(x);
        // pay for building the line
        long cost = game.lineBuildCost(game.turn, model.id);
        game.bank.withdraw(cost);
        addBuild(cost);
	}

	// the player sets the wages
	public final void setWage(long newRate) { wage = newRate; recalculate(); }
	public final void setOvertime(long newRate) { overtime = newRate; recalculate(); }

	/**
	 * For example, going from 5 to 8 unassigned adds 3 to both this count and hostel occupants.
	 */
	public final void setUnassigned(long count) { long delta; unassigned += (delta = count - unassigned); game.hostel.occupants += delta; }

    // --

    public final void resetStats() { int i; stats = new Totals();
        // Each line resets its own stats as well, keeping line and department periods aligned.
        for(i = 0; i < lines.size(); i++) { ((Lease) lines.elementAt(i)).resetStats(); }
	}

    // -- outlook

    public final long satisfactionFor(long wage, long overtime, long perks) {
        long baseWage = game.workerWage(game.turn);
        long baseOvertime = game.workerOvertime(game.turn);
        long basePerks = game.perks(game.turn);
        return game.satisfaction(game.turn, wage, baseWage, overtime, baseOvertime, perks, basePerks);
	}

	// a working line's wages
	public final long lineWages(Model model, byte phase, long effort, long wage, long overtime, long perks) { long cost = 0L;
        switch(phase) {
			case 2: {
                cost = Money.multiply(model.workers, wage + perks);
				if(effort > 10000L) { cost += Money.multiply(Money.multiply(model.workers, overtime), effort - 10000L); }
            } break;
        }
        return cost;
	}
	/**
	 * Estimated daily wage bill: unassigned workers plus every line's wages under the given rates.
	 */
	public final long wageCost(long wage, long overtime, long perks, long unassigned) { int i; long total = 0L;
        total += Money.multiply(unassigned, wage + perks);
        for(i = 0; i < lines.size(); i++) { Lease x = (Lease) lines.elementAt(i); total += lineWages(x.model, x.phase, x.lineEffort, wage, overtime, perks); }
        return total;
    }

    /**
     * Cars per day as effort divided by one car's work; 0 unless the line is working.
     */
    public final long lineCars(Model model, byte phase, long effort) { long cars = 0L;
        switch(phase) {
            case 2: { cars = Money.divide(effort, model.workPerCar); } break;
        }
        return cars;
	}

	// a working line's operating cost
	public final long lineOperatingCost(Model model, byte phase, long effort) { long cost = 0L;
        switch(phase) {
			case 2: {
				cost = Money.multiply(game.lineOperatingCost(game.turn, model.id), effort);
            } break;
        }
        return cost;
	}
	public final long totalOperatingCost() { int i; long total = 0L;
        for(i = 0; i < lines.size(); i++) { Lease x = (Lease) lines.elementAt(i); total += lineOperatingCost(x.model, x.phase, x.lineEffort); }
        return total;
	}

	public final long lineUpkeep(Model model) {
		return game.lineUpkeep(game.turn, model.id);
	}
	/**
	 * Counts every line, in any phase.
	 */
	public final long totalUpkeep() { int i; long total = 0L;
		for(i = 0; i < lines.size(); i++) { total += lineUpkeep(((Lease) lines.elementAt(i)).model); }
        return total;
    }

	/**
	 * Highest per-car cost among working or idle lines of this model, priced as if each were
	 * working at its set effort with the current rates. Lines that make no cars are skipped, and 0
	 * is returned when none qualify.
	 */
	public final long carCost(Model model) { int i; Lease x; long cars, maxCost = 0L;
		for(i = 0; i < lines.size(); i++) {
			if((x = (Lease) lines.elementAt(i)).model.id == model.id && (x.phase == 2 || x.phase == 3)) {
				if((cars = lineCars(model, (byte) 2, x.lineEffort)) > 0L) { maxCost = Math.max(maxCost, Money.divide(lineWages(model, (byte) 2, x.lineEffort, game.production.wage, game.production.overtime, game.hostel.perks) + lineOperatingCost(model, (byte) 2, x.lineEffort), cars)); }
			}
		}
		return maxCost;
	}

                                        // --- O P E R A T I O N S ---

                                        // --

    public final void addProduced(Lease x, long v) {
        // Each add method books the value into the line's stats and totals and into the
        // department's.
        x.stats.produced += v; x.totals.produced += v;
        stats.produced += v; totals.produced += v;
	}
    public final void addForInspection(Lease x, long v) {
        x.stats.forInspection += v; x.totals.forInspection += v;
        stats.forInspection += v; totals.forInspection += v;
	}
    public final void addVariable(Lease x, long v) {
        x.stats.variable += v; x.totals.variable += v;
        stats.variable += v; totals.variable  += v;
	}

    public final void addUpkeep(Lease x, long v) {
        x.stats.upkeep += v; x.totals.upkeep += v;
        stats.upkeep += v; totals.upkeep += v;
	}
    /**
     * The department share goes through addProductionWagesTotal, which tick also uses for
     * unassigned wages.
     */
    public final void addProductionWages(Lease x, long v) {
        x.stats.productionWages += v; x.totals.productionWages += v; addProductionWagesTotal(v);
	}
        public final void addProductionWagesTotal(long v) {
			stats.productionWages += v; totals.productionWages += v;
		}
    /**
     * Build costs are booked for the department only, not for any line.
     */
    public final void addBuild(long v) {
        stats.build += v; totals.build  += v;
	}

} // Property
