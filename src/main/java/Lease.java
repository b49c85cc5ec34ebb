/*
 * Models every kind of record the game tracks over time, and the state byte chooses its role: 0
 * loan, 2 design project, 3 production line, 4 shop item, 5 stock item, 6 shipment. A begin method
 * sets the role and its starting values. The other operations check state first and do nothing for
 * any other role. advanceState is the daily step: shop items sell, projects gain progress, and
 * lines count down build timers or turn warehouse material into cars for the shop. write and read
 * store every field in one fixed order, whatever the role.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Lease {

	public Game game;

                                        // --- S T A T E ---

	public byte state;
    /**
     * Written as its id in one byte, with -1 meaning no model; read looks it up again by that
     * index in game.cars.
     */
    public Model model;
    /**
     * Left null for loans and shipments; the begin methods of the other roles create it, and after
     * that it only grows.
     */
    public Totals totals;
    /**
     * Counts since the last resetStats, which replaces it only for stock, shop, project and line
     * roles.
     */
    public Totals stats;

    public long amount;
	public long interest, term, instalment;
	public long repaid, quantity;
	public long daysLeft, carsInShop;
	public long price, demand;
	public long designers;
	public long progress, effort;
	public byte phase;

    /**
     * Days left in a timed line phase (0 building, 1 rebuilding, 4 demolishing), lowered by 10000
     * each day; the phase ends when it reaches exactly 0.
     */
    public long phaseTimer;
    /**
     * For lines, lineEffort is the day's work allowance, carProgress is the work already put into
     * the car in hand, and workDone is the work used today.
     */
    public long lineEffort, carProgress, workDone;
    public int col, row;
    /**
     * Starting value of phaseTimer for the current timed phase, kept alongside the countdown.
     */
    public long initialTimer;

                                        // --- C R E A T I O N ---

	public Lease(Game game) {
        this.game = game;
	}

                                        // --- S P E C S / S E R I A L I Z A T I O N ---

	public final void write(DataOutputStream stream) throws IOException { // state
		stream.writeByte(state); // state
		stream.writeByte(model == null ? (byte) -1 : (byte) model.id);
		// A presence flag comes before each Totals so read knows whether to create one.
		if(totals == null) { stream.writeBoolean(false); } else { stream.writeBoolean(true); totals.save(stream); }
		if(stats == null) { stream.writeBoolean(false); } else { stream.writeBoolean(true); stats.save(stream); }

        // Every role writes the same fields in this order, and read must mirror it exactly.
        stream.writeLong(amount);
		stream.writeLong(interest); stream.writeLong(term); stream.writeLong(instalment);
		stream.writeLong(repaid); stream.writeLong(quantity);
		stream.writeLong(daysLeft); stream.writeLong(carsInShop);
		stream.writeLong(price); stream.writeLong(demand);
		stream.writeLong(designers); stream.writeLong(progress);
		stream.writeLong(effort);
		stream.writeByte(phase);

        stream.writeLong(phaseTimer);

		stream.writeLong(lineEffort);
        stream.writeLong(carProgress);

		stream.writeLong(workDone);
		stream.writeInt(col); stream.writeInt(row);
		stream.writeLong(initialTimer);
	}
	public final void read(DataInputStream stream) throws IOException {
		state = stream.readByte(); // state
		byte modelId = stream.readByte();
		// Needs game.cars already loaded, since the id is used as a position in it.
		if(modelId != -1) { model = (Model) game.cars.elementAt(modelId); }
        // When the flag is false the field keeps whatever it held, which is null for a fresh
        // Lease.
        if(stream.readBoolean()) { totals = new Totals(); totals.load(stream); }
        if(stream.readBoolean()) { stats = new Totals(); stats.load(stream); }

        amount = stream.readLong();
		interest = stream.readLong(); term = stream.readLong(); instalment = stream.readLong();
		repaid = stream.readLong(); quantity = stream.readLong();
		daysLeft = stream.readLong(); carsInShop = stream.readLong();
		price = stream.readLong(); demand = stream.readLong();
		designers = stream.readLong(); progress = stream.readLong();
		effort = stream.readLong();
		phase = stream.readByte();

        phaseTimer = stream.readLong();

		lineEffort = stream.readLong();
        carProgress = stream.readLong();

		workDone = stream.readLong();
		col = stream.readInt(); row = stream.readInt();
		initialTimer = stream.readLong();
	}

                                        // --- O P E R A T I O N S ---

	public final void beginLoan(long amount) {
        // The instalment spreads principal plus interest over the term; interest and term come
        // from the game's rates for this turn and amount.
        state = 0; this.amount = amount;
		interest = game.loanInterest(game.turn, amount);
        term = game.loanTerm(game.turn, amount);
		instalment = Money.divide(this.amount + interest, term);
    }

	public final void beginStockItem(Model model) {
		state = 5; this.model = model;
		totals = new Totals(); resetStats();
    }

	public final void beginShipment(Model model, long amount) {
		state = 6; this.model = model;
		quantity = amount;
        daysLeft = game.orderDays(game.turn, model.id, amount);
    }

	public final void beginProject(Model model) {
		state = 2; this.model = model;
		// 10000 is the plain 100% effort; higher values earn extra progress paid as overtime in
		// advanceState.
		effort = 10000L;
        totals = new Totals(); resetStats();
	}

	public final void beginLine(Model model) {
		state = 3; this.model = model;
		// A new line starts in phase 0 (building), and its countdown is the game's build time for
		// this model.
		phase = 0; phaseTimer = game.lineBuildDays(game.turn, this.model.id); initialTimer = phaseTimer;
		lineEffort = 10000L;
        totals = new Totals(); resetStats();
		// Tells the host that the line entered phase 0; the call with the true flag comes from
		// advanceState when that phase ends.
		game.host.setLineState(this, (byte) 0, false);
	}

	public final void beginShopItem(Model model) {
		state = 4; this.model = model;
		totals = new Totals(); resetStats();
	}

	// order material: a shipment of it sets off for this stock item
	public final void order(long amount) { Lease shipment; long cost;
        // Only stock items order: a new shipment Lease joins the warehouse list, its cost is paid
        // now, and the ordered amount and cost are booked against this item.
        if(state == 5) {
			(shipment = new Lease(game)).beginShipment(model, amount); game.warehouse.shipments.addElement(shipment);
            cost = game.orderCost(game.turn, model.id, amount); game.bank.withdraw(cost);
            game.warehouse.addOrdered(this, amount);
            game.warehouse.addMaterialCost(this, cost);
        }
    }
	public final void issue(long amount) {
        // Lowers this item's quantity and the warehouse's used space together, so the two stay in
        // step.
        if(state == 5) { quantity -= amount; game.warehouse.used -= amount; game.warehouse.addConsumed(this, amount); }
    }
    public final void resetStats() {
        if(state == 5 || state == 4 || state == 2 || state == 3) { stats = new Totals(); }
    }

	public final void addCars(long v) {
		// Placing cars raises both this item's count and the shop's used space.
		if(state == 4) { carsInShop += v; game.shop.used += v; game.shop.addPlaced(this, v); }
    }

	public final void setPrice(long newPrice) {
		// A zero price also drops accumulated demand, so nothing sells until a price is set again.
		if(state == 4) { price = newPrice; if(newPrice == 0L) { demand = 0L; } }
    }

	public final void setDesigners(long count) {
		if(state == 2) {
			// Only the difference moves between the office pools; going from 2 to 5 designers
			// moves 3 from unassigned to working.
			if(count != designers) {
				long delta = count - designers; designers = count;
				game.designOffice.working += delta;
				game.designOffice.unassigned -= delta;
			}
		}
	}

	public final void setEffort(long effort) {
		if(state == 2) { this.effort = effort; }
	}

	public final void setLineEffort(long lineEffort) {
        if(state == 3) { this.lineEffort = lineEffort; }
    }

	public final void changePhase(byte phase) {
		if(state == 3) {
			// Phases are 0 building, 1 rebuilding, 2 working, 3 idle, 4 demolishing and 5 gone.
			// Deactivating works only from phase 2 and returns the model's workers to the
			// unassigned pool.
			if(phase == 3) { // deactivate
				if(this.phase == 2) { this.phase = 3;
					game.production.working -= model.workers; game.production.unassigned += model.workers;
				}
			} else if(phase == 2) { // activate
				if(this.phase == 3) {
					// With too few free workers, event 7 is raised and the line stays idle.
					if(game.production.unassigned < model.workers) { game.addEvent((byte) 7, model); return; }
					this.phase = 2;
					game.production.working += model.workers; game.production.unassigned -= model.workers;
				}
			} else if(phase == 4) {
				// Demolition is allowed from working or idle; a working line first releases its
				// workers, then the demolition time and cost are applied.
				if(this.phase == 2 || this.phase == 3) {
					if(this.phase == 2) { game.production.working -= model.workers; game.production.unassigned += model.workers; }
					this.phase = 4; phaseTimer = game.lineDemolishDays(game.turn, model.id); initialTimer = phaseTimer;
					long cost = game.lineDemolishCost(game.turn, model.id); game.bank.withdraw(cost); game.production.addBuild(cost);
					game.host.setLineState(this, (byte) 4, false);
				}
			}
		}
    }

    public final void switchModel(Model newModel) { long cost;
        if(state == 3) {
            // A working line frees its workers; the line then enters phase 1 with fresh totals and
            // stats.
            if(phase == 2) { game.production.working -= model.workers; game.production.unassigned += model.workers; }
            // Rebuild time and cost are looked up with both the old and new ids, so model must be
            // replaced only after this line.
            phase = 1; totals = new Totals(); stats = new Totals(); phaseTimer = game.lineRebuildDays(game.turn, model.id, newModel.id); initialTimer = phaseTimer; cost = game.lineRebuildCost(game.turn, model.id, newModel.id); game.bank.withdraw(cost); game.production.addBuild(cost);
            model = newModel;
            game.host.setLineState(this, (byte) 1, false);
        }
    }

	/**
	 * Runs one day for this record; only shop items, projects and lines act here.
	 */
	public final void advanceState() {
		if(state == 4) {
			if(price > 0L) { // sell at the demand for the price
				// Demand builds up day by day, and cars sell only once it reaches 10000. Sales are
				// limited to the cars in stock, and unsold demand carries over to the next day.
				demand += game.dailyDemand(game.turn, model.id, price);
				if(demand >= 10000L) { long sold = Math.min(Money.floor(demand), carsInShop); demand -= sold;
					carsInShop -= sold; game.shop.used -= sold; long takings; game.bank.deposit(takings = Money.multiply(sold, price));
					// stats
					game.shop.addSold(this, sold); game.shop.addTakings(this, takings);
				}
			}
		} else if(state == 2) {
			if(designers > 0L) {
                // Each assigned designer costs the office wage plus the hostel perks per day.
                long cost = Money.multiply(game.designOffice.wage + game.hostel.perks, designers);
				game.bank.withdraw(cost);
				game.designOffice.addProjectWages(this, cost);
				// the day's progress
				if(progress < 10000L) {
					// The step is 10000 divided by the project's days for this many designers,
					// with those days first divided by office satisfaction.
					long step; progress += (step = Money.divide(10000L, Money.divide(game.projectDays(game.turn, model.id, designers), game.designOffice.satisfaction)));
					// effort above 100% adds progress, paid as overtime
					long remaining = 10000L - (progress - step);
					// This runs only if today's step did not finish the project. extra is the
					// added progress from effort above 10000, and the overtime paid is scaled by
					// the share of extra that was needed to finish.
					if(step < remaining && effort > 10000L) {
                        long extra = Money.multiply(step, effort) - step;
						long needed = Math.min(extra, remaining - step);
						long share = Money.divide(needed, extra);
                        long overtimePay = Money.multiply(Money.multiply(share, game.designOffice.overtime), designers);
						game.bank.withdraw(overtimePay); progress += extra;
						game.designOffice.addProjectWages(this, overtimePay);
					}
					// finish
					if(progress >= 10000L) { progress = 10000L; setDesigners(0L);
						// The finished model becomes a warehouse item and a shop item, and event 3
						// is raised.
						game.warehouse.addItem(model); game.shop.addItem(model); game.addEvent((byte) 3, model);
                    }
				}
			}
		} else if(state == 3) {
			// Timed phases count down one day (10000) at a time and tell the host with the true
			// flag when they end. Building and rebuilding lead to idle, and demolishing leads to
			// phase 5, which makes Property.tick drop the line.
			if(phase == 0) {
				phaseTimer -= 10000L;
				if(phaseTimer == 0) { phase = 3;
					game.host.setLineState(this, (byte) 0, true);
				}
			} else if(phase == 4) {
				phaseTimer -= 10000L;
				if(phaseTimer == 0) { phase = 5;
					game.host.setLineState(this, (byte) 4, true);
				}
			} else if(phase == 1) {
				phaseTimer -= 10000L;
				if(phaseTimer == 0) { phase = 3;
					game.host.setLineState(this, (byte) 1, true);
				}
			} else {
				// An idle line pays only its upkeep.
				if(phase == 3) { // idle
                    long upkeep = game.lineUpkeep(game.turn, model.id);
                    game.bank.withdraw(upkeep);
                    game.production.addUpkeep(this, upkeep);
                } else if(phase == 2) { // working
					// workDone restarts at 0 each day and collects the work spent on cars.
					workDone = 0L;
                    // A car in progress is finished first if the rest of its work fits in today's
                    // effort; otherwise all of lineEffort goes into it.
                    if(carProgress > 0L) { long remaining; if((remaining = model.workPerCar - carProgress) <= lineEffort) { workDone = remaining;
							// If the shop is full, the car is held as fully built (carProgress =
							// workPerCar) so the next day retries finishCar. Otherwise any
							// leftover effort starts the next car.
							if(finishCar()) { carProgress = 0L; if(workDone < lineEffort) { startCar(); } }
                            else { carProgress = model.workPerCar; }
						} else { workDone += lineEffort; carProgress += lineEffort; } }
                    else if(lineEffort > 0L) { startCar(); }
					// overtime surcharge
					if(workDone > 10000L) {
                        // Work beyond 10000 in a day is paid as overtime for each of the model's
                        // workers.
                        long surcharge = Money.multiply(Money.multiply(workDone - 10000L, game.production.overtime), model.workers);
						game.bank.withdraw(surcharge);
						game.production.addProductionWages(this, surcharge);
					}
					long upkeep = game.lineUpkeep(game.turn, model.id);
                    long operating = Money.multiply(game.lineOperatingCost(game.turn, model.id), workDone);
                    long wages = Money.multiply(game.production.wage + game.hostel.perks, model.workers);
                    // A working line pays upkeep, operating cost per unit of work done and daily
                    // wages in one withdrawal; each is booked separately.
                    game.bank.withdraw(upkeep + operating + wages);
					game.production.addUpkeep(this, upkeep); game.production.addVariable(this, operating); game.production.addProductionWages(this, wages);
                }
            }
        }
	}

	/**
	 * Takes one car's material (10000) from this model's warehouse item. If the rest of today's
	 * effort cannot finish the car, all of it is used and the partial work goes into carProgress.
	 * Otherwise the car is finished and another is started while effort remains, so recursion
	 * depth grows with lineEffort over workPerCar. With no material, event 5 is raised instead.
	 */
	public final void startCar() { Lease item;
        if((item = game.warehouse.findItem(model.id)).quantity > 0L) { item.issue(10000); long remaining; if(model.workPerCar > (remaining = lineEffort - workDone)) { workDone = lineEffort; carProgress += remaining; return; } workDone += model.workPerCar;
			// If the shop is full, the car is held complete for a later retry.
			if(!finishCar()) { carProgress = model.workPerCar; return; }
            carProgress = 0L;
            if(workDone < lineEffort) { startCar(); }
        } else { game.addEvent((byte) 5, item.model); }
    }

    /**
     * The car passes when satisfaction is at least a random value from 0 to 9999, so satisfaction
     * 7500 passes about three cars in four. A failed car is counted for inspection. Returns false
     * only when the shop has no free room.
     */
    public final boolean finishCar() {
        // random draw against the workers' satisfaction: the car passes or goes for inspection
        if(game.production.satisfaction >= Math.abs(game.random.nextLong()) % 10000L) {
			// check that the shop has room
			if(game.shop.getFree() <= 0) { game.addEvent((byte) 6, null); return false; }
			// A passed car adds 10000, one car, to the shop item for this model.
			game.shop.findItem(model.id).addCars(10000);
			game.production.addProduced(this, 10000) ;
        } else { game.production.addForInspection(this, 10000); }
		return true;
    }

} // Lease
