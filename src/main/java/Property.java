import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public final class Property {

	public Game model;

                                        // --- S T A T E ---

	public long budget;
	public long income;
    public long cost, rent;

    public long maintenance;
    public Vector stations;
    public Totals totals; // accumulated totals
    public Totals dailyTotals; // totals since last reset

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

        cost = model.baseCost(model.turn);
        rent = model.baseRent(model.turn);

		stations = new Vector();
		totals = new Totals();

		reset();
        recalculate();
	}

                                        // --- S P E C S / S E R I A L I Z A T I O N ---

	public final void write(DataOutputStream stream) throws IOException { // state
		stream.writeLong(budget);
		stream.writeLong(income);
        stream.writeLong(cost); stream.writeLong(rent);

        stream.writeLong(maintenance);
		stream.writeInt(stations.size());
		for(int i = 0; i < stations.size(); i++) { Lease x; (x = (Lease) stations.elementAt(i)).write(stream); }
		totals.save(stream);
		dailyTotals.save(stream);
	}
	public final void read(DataInputStream stream) throws IOException {
		budget = stream.readLong();
		income = stream.readLong();
        cost = stream.readLong(); rent = stream.readLong();

        maintenance = stream.readLong();
		int _xitems_size = stream.readInt();
		for(int i = 0; i < _xitems_size; i++) { Lease x = new Lease(model); x.read(stream); stations.addElement(x); }
		totals.load(stream);
		dailyTotals.load(stream);
	}

                                        // --- O P E R A T I O N S ---

	public final void tick() { int i; Lease x;
        for(i = 0; i < stations.size();) {
			(x = (Lease) stations.elementAt(i)).advanceState();
			if(x.phase == 5) { stations.removeElementAt(i); }
			else { i++; }
		}
        // --
        long burden = Money.multiply(cost + model.market.rate, income);
        model.production.removeCapacity(burden);
        addMaintenanceTotal(burden);
	}

                                        // --

	public final void recalculate() {
        long floor = model.baseCost(model.turn);
        long ceiling = model.baseRent(model.turn);
        long shift = model.bonus(model.turn);
        maintenance = model.marketShare(model.turn, cost, floor, rent, ceiling, model.market.rate, shift);
        upperLimit = Money.multiply(floor, limitLow); lowerLimit = Money.multiply(ceiling, limitHigh);
	}

	public final void addStation(Model stationType) { Lease x;
        (x = new Lease(model)).beginContract(stationType); stations.addElement(x);
        // charge user access fee
        long fee = model.horizon(model.turn, stationType.id);
        model.production.removeCapacity(fee);
        addFeesTotal(fee);
	}

	// user modifies rate
	public final void setCost(long newRate) { cost = newRate; recalculate(); }
	public final void setRent(long newRate) { rent = newRate; recalculate(); }

	public final void adjustBalance(long newBalance) { long delta; income += (delta = newBalance - income); model.market.pool += delta; }

    // --

    public final void reset() { int i; dailyTotals = new Totals();
        for(i = 0; i < stations.size(); i++) { ((Lease) stations.elementAt(i)).resetOutlay(); }
	}

    // -- cost curve

    public final long computeCost(long floor, long ceiling, long share) { long v;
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
	public final long totalCost(long floor, long ceiling, long share, long quantity) { int i; long costTotal = 0L;
        costTotal += Money.multiply(quantity, floor + share);
        for(i = 0; i < stations.size(); i++) { Lease x = (Lease) stations.elementAt(i); costTotal += stationCost(x.contract, x.phase, x.capacity, floor, ceiling, share); }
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
        for(i = 0; i < stations.size(); i++) { Lease x = (Lease) stations.elementAt(i); revenueTotal += stationRevenue(x.contract, x.phase, x.capacity); }
        return revenueTotal;
	}

	public final long stationBase(Model stationType) {
		return model.baseWage(model.turn, stationType.id);
	}
	public final long totalBaseValue() { int i; long lentTotal = 0L;
		for(i = 0; i < stations.size(); i++) { lentTotal += stationBase(((Lease) stations.elementAt(i)).contract); }
        return lentTotal;
    }

	public final long bestProfit(Model stationType) { int i; Lease x; long upkeep, maxRate = 0L;
		for(i = 0; i < stations.size(); i++) {
			if((x = (Lease) stations.elementAt(i)).contract.id == stationType.id && (x.phase == 2 || x.phase == 3)) {
				if((upkeep = stationUpkeep(stationType, (byte) 2, x.capacity)) > 0L) { maxRate = Math.max(maxRate, Money.divide(stationCost(stationType, (byte) 2, x.capacity, model.marketing.wageRate, model.marketing.taxRate, model.market.rate) + stationRevenue(stationType, (byte) 2, x.capacity), upkeep)); }
			}
		}
		return maxRate;
	}

                                        // --- O P E R A T I O N S ---

                                        // --

    public final void addTransfer(Lease x, long v) {
        x.revenues.transfers += v; x.costs.transfers += v;
        dailyTotals.transfers += v; totals.transfers += v;
	}
    public final void addInterest(Lease x, long v) {
        x.revenues.interest += v; x.costs.interest += v;
        dailyTotals.interest += v; totals.interest += v;
	}
    public final void addSpend(Lease x, long v) {
        x.revenues.outflow += v; x.costs.outflow += v;
        dailyTotals.outflow += v; totals.outflow  += v;
	}

    public final void addMaintenance(Lease x, long v) {
        x.revenues.maintenance += v; x.costs.maintenance += v;
        dailyTotals.maintenance += v; totals.maintenance += v;
	}
    public final void addFees(Lease x, long v) {
        x.revenues.fees += v; x.costs.fees += v; addMaintenanceTotal(v);
	}
        public final void addMaintenanceTotal(long v) {
			dailyTotals.fees += v; totals.fees += v;
		}
    public final void addFeesTotal(long v) {
        dailyTotals.inflow += v; totals.inflow  += v;
	}

} // Property
