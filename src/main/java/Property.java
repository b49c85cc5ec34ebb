import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public final class Property {

	public Game model;

                                        // --- S T A T E ---

	public long budget;
	public long income;
    public long wage, overtime;

    public long maintenance;
    public Vector lines;
    public Totals totals; // accumulated totals
    public Totals stats; // totals since last reset

                                        // --- M O D E L ---

	public long baseRate;
	public long rateStep;

	public long limitLow, limitHigh;
    public long upperLimit, lowerLimit;

                                        // --- VIEW  ---

                                        // --- C R E A T I O N ---

	public Property(Game thisModel) {
        model = thisModel;

		// init common consts
		baseRate = Settings.zeroBase;
		rateStep = Settings.twoBase;

		limitLow = Settings.smallRange;
		limitHigh = Settings.mediumRange;

        wage = model.baseCost(model.turn);
        overtime = model.baseRent(model.turn);

		lines = new Vector();
		totals = new Totals();

		reset();
        recalculate();
	}

                                        // --- S P E C S / S E R I A L I Z A T I O N ---

	public final void write(DataOutputStream stream) throws IOException { // state
		stream.writeLong(budget);
		stream.writeLong(income);
        stream.writeLong(wage); stream.writeLong(overtime);

        stream.writeLong(maintenance);
		stream.writeInt(lines.size());
		for(int i = 0; i < lines.size(); i++) { Lease x; (x = (Lease) lines.elementAt(i)).write(stream); }
		totals.save(stream);
		stats.save(stream);
	}
	public final void read(DataInputStream stream) throws IOException {
		budget = stream.readLong();
		income = stream.readLong();
        wage = stream.readLong(); overtime = stream.readLong();

        maintenance = stream.readLong();
		int _xitems_size = stream.readInt();
		for(int i = 0; i < _xitems_size; i++) { Lease x = new Lease(model); x.read(stream); lines.addElement(x); }
		totals.load(stream);
		stats.load(stream);
	}

                                        // --- O P E R A T I O N S ---

	public final void tick() { int i; Lease x;
        for(i = 0; i < lines.size();) {
			(x = (Lease) lines.elementAt(i)).advanceState();
			if(x.phase == 5) { lines.removeElementAt(i); }
			else { i++; }
		}
        // --
        long burden = Money.multiply(wage + model.hostel.perks, income);
        model.bank.withdraw(burden);
        addMaintenanceTotal(burden);
	}

                                        // --

	public final void recalculate() {
        long floor = model.baseCost(model.turn);
        long ceiling = model.baseRent(model.turn);
        long shift = model.bonus(model.turn);
        maintenance = model.marketShare(model.turn, wage, floor, overtime, ceiling, model.hostel.perks, shift);
        upperLimit = Money.multiply(floor, limitLow); lowerLimit = Money.multiply(ceiling, limitHigh);
	}

	public final void addStation(Model stationType) { Lease x;
        (x = new Lease(model)).beginContract(stationType); lines.addElement(x);
        // charge user access fee
        long fee = model.horizon(model.turn, stationType.id);
        model.bank.withdraw(fee);
        addFeesTotal(fee);
	}

	// user modifies rate
	public final void setWage(long newRate) { wage = newRate; recalculate(); }
	public final void setOvertime(long newRate) { overtime = newRate; recalculate(); }

	public final void setPrice(long newBalance) { long delta; income += (delta = newBalance - income); model.hostel.occupants += delta; }

    // --

    public final void reset() { int i; stats = new Totals();
        for(i = 0; i < lines.size(); i++) { ((Lease) lines.elementAt(i)).resetOutlay(); }
	}

    // -- cost curve

    public final long satisfactionFor(long floor, long ceiling, long share) { long v;
        long baseFloor = model.baseCost(model.turn);
        long baseCeiling = model.baseRent(model.turn);
        long bias = model.bonus(model.turn);
        v = model.marketShare(model.turn, floor, baseFloor, ceiling, baseCeiling, share, bias);
        return v;
	}

	// compute station cost based on curve
	public final long stationCost(Model stationType, byte stage, long progress, long floor, long ceiling, long share) { long cost = 0L;
        switch(stage) {
			case 2: {
                cost = Money.multiply(stationType.developmentCost, floor + share);
				if(progress > 10000L) { cost += Money.multiply(Money.multiply(stationType.developmentCost, ceiling), progress - 10000L); }
            } break;
        }
        return cost;
	}
	public final long wageCost(long floor, long ceiling, long share, long quantity) { int i; long costTotal = 0L;
        costTotal += Money.multiply(quantity, floor + share);
        for(i = 0; i < lines.size(); i++) { Lease x = (Lease) lines.elementAt(i); costTotal += stationCost(x.contract, x.phase, x.capacity, floor, ceiling, share); }
        return costTotal;
    }

    public final long stationUpkeep(Model stationType, byte stage, long progress) { long upkeep = 0L;
        switch(stage) {
            case 2: { upkeep = Money.divide(progress, stationType.price); } break;
        }
        return upkeep;
	}

	// compute station revenue based on curve
	public final long stationRevenue(Model stationType, byte stage, long progress) { long revenue = 0L;
        switch(stage) {
			case 2: {
				revenue = Money.multiply(model.hourlyWage(model.turn, stationType.id), progress);
            } break;
        }
        return revenue;
	}
	public final long totalRevenue() { int i; long revenueTotal = 0L;
        for(i = 0; i < lines.size(); i++) { Lease x = (Lease) lines.elementAt(i); revenueTotal += stationRevenue(x.contract, x.phase, x.capacity); }
        return revenueTotal;
	}

	public final long stationBase(Model stationType) {
		return model.baseWage(model.turn, stationType.id);
	}
	public final long totalBaseValue() { int i; long lentTotal = 0L;
		for(i = 0; i < lines.size(); i++) { lentTotal += stationBase(((Lease) lines.elementAt(i)).contract); }
        return lentTotal;
    }

	public final long bestProfit(Model stationType) { int i; Lease x; long upkeep, maxRate = 0L;
		for(i = 0; i < lines.size(); i++) {
			if((x = (Lease) lines.elementAt(i)).contract.id == stationType.id && (x.phase == 2 || x.phase == 3)) {
				if((upkeep = stationUpkeep(stationType, (byte) 2, x.capacity)) > 0L) { maxRate = Math.max(maxRate, Money.divide(stationCost(stationType, (byte) 2, x.capacity, model.production.wage, model.production.overtime, model.hostel.perks) + stationRevenue(stationType, (byte) 2, x.capacity), upkeep)); }
			}
		}
		return maxRate;
	}

                                        // --- O P E R A T I O N S ---

                                        // --

    public final void addHired(Lease x, long v) {
        x.revenues.produced += v; x.costs.produced += v;
        stats.produced += v; totals.produced += v;
	}
    public final void addUnpaid(Lease x, long v) {
        x.revenues.forInspection += v; x.costs.forInspection += v;
        stats.forInspection += v; totals.forInspection += v;
	}
    public final void addBenefits(Lease x, long v) {
        x.revenues.variable += v; x.costs.variable += v;
        stats.variable += v; totals.variable  += v;
	}

    public final void addWages(Lease x, long v) {
        x.revenues.upkeep += v; x.costs.upkeep += v;
        stats.upkeep += v; totals.upkeep += v;
	}
    public final void addSurcharge(Lease x, long v) {
        x.revenues.productionWages += v; x.costs.productionWages += v; addMaintenanceTotal(v);
	}
        public final void addMaintenanceTotal(long v) {
			stats.productionWages += v; totals.productionWages += v;
		}
    public final void addFeesTotal(long v) {
        stats.build += v; totals.build  += v;
	}

} // Property
