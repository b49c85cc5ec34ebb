import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Lease {

	public Game model;

                                        // --- S T A T E ---

	public byte state;
    public Model contract;
    public Totals costs;
    public Totals revenues;

    public long amount;
	public long baseCharge, chargeRate, chargeTotal;
	public long accrued, timeLeft;
	public long rateSum, paidSoFar;
	public long price, pendingAmount;
	public long lastRate;
	public long progress, maxLevel;
	public byte phase;

    public long phaseTimer;
    public long capacity, lastCheckpoint, currentPay;
    public int level, count;
    public long initialTimer;

                                        // --- M O D E L ---

                            	        // --- V I E W ---

                                        // --- C R E A T I O N ---

	public Lease(Game thisModel) {
        model = thisModel;
	}

                                        // --- S P E C S / S E R I A L I Z A T I O N ---

	public final void write(DataOutputStream stream) throws IOException { // state
		stream.writeByte(state); // state
		stream.writeByte(contract == null ? (byte) -1 : (byte) contract.id);
		if(costs == null) { stream.writeBoolean(false); } else { stream.writeBoolean(true); costs.save(stream); }
		if(revenues == null) { stream.writeBoolean(false); } else { stream.writeBoolean(true); revenues.save(stream); }

        stream.writeLong(amount);
		stream.writeLong(baseCharge); stream.writeLong(chargeRate); stream.writeLong(chargeTotal);
		stream.writeLong(accrued); stream.writeLong(timeLeft);
		stream.writeLong(rateSum); stream.writeLong(paidSoFar);
		stream.writeLong(price); stream.writeLong(pendingAmount);
		stream.writeLong(lastRate); stream.writeLong(progress);
		stream.writeLong(maxLevel);
		stream.writeByte(phase);

        stream.writeLong(phaseTimer);

		stream.writeLong(capacity);
        stream.writeLong(lastCheckpoint);

		stream.writeLong(currentPay);
		stream.writeInt(level); stream.writeInt(count);
		stream.writeLong(initialTimer);
	}
	public final void read(DataInputStream stream) throws IOException {
		state = stream.readByte(); // state
		byte cis = stream.readByte();
		if(cis != -1) { contract = (Model) model.cars.elementAt(cis); }
        if(stream.readBoolean()) { costs = new Totals(); costs.load(stream); }
        if(stream.readBoolean()) { revenues = new Totals(); revenues.load(stream); }

        amount = stream.readLong();
		baseCharge = stream.readLong(); chargeRate = stream.readLong(); chargeTotal = stream.readLong();
		accrued = stream.readLong(); timeLeft = stream.readLong();
		rateSum = stream.readLong(); paidSoFar = stream.readLong();
		price = stream.readLong(); pendingAmount = stream.readLong();
		lastRate = stream.readLong(); progress = stream.readLong();
		maxLevel = stream.readLong();
		phase = stream.readByte();

        phaseTimer = stream.readLong();

		capacity = stream.readLong();
        lastCheckpoint = stream.readLong();

		currentPay = stream.readLong();
		level = stream.readInt(); count = stream.readInt();
		initialTimer = stream.readLong();
	}

                                        // --- O P E R A T I O N S ---

	public final void setAmount(long amount) {
        state = 0; this.amount = amount;
		baseCharge = model.tenthPart(model.turn, amount);
        chargeRate = model.ageLimit(model.turn, amount);
		chargeTotal = Money.divide(this.amount + baseCharge, chargeRate);
    }

	public final void beginSale(Model contract) {
		state = 5; this.contract = contract;
		costs = new Totals(); resetOutlay();
    }

	public final void beginTransfer(Model contract, long amount) {
		state = 6; this.contract = contract;
		timeLeft = amount;
        rateSum = model.demandScale(model.turn, contract.id, amount);
    }

	public final void beginOperation(Model contract) {
		state = 2; this.contract = contract;
		maxLevel = 10000L;
        costs = new Totals(); resetOutlay();
	}

	public final void beginContract(Model contract) {
		state = 3; this.contract = contract;
		phase = 0; phaseTimer = model.duration(model.turn, this.contract.id); initialTimer = phaseTimer;
		capacity = 10000L;
        costs = new Totals(); resetOutlay();
		model.host.setItemState(this, (byte) 0, false);
	}

	public final void beginExpansion(Model contract) {
		state = 4; this.contract = contract;
		costs = new Totals(); resetOutlay();
	}

	// split off part of the sale into a queued transfer
	public final void splitSale(long amount) { Lease x; long charge;
        if(state == 5) {
			(x = new Lease(model)).beginTransfer(contract, amount); model.warehouse.shipments.addElement(x);
            charge = model.demandMultiplier(model.turn, contract.id, amount); model.bank.withdraw(charge);
            model.warehouse.addOrdered(this, amount);
            model.warehouse.addMaterialCost(this, charge);
        }
    }
	public final void reduceStake(long amount) {
        if(state == 5) { timeLeft -= amount; model.warehouse.used -= amount; model.warehouse.addConsumed(this, amount); }
    }
    public final void resetOutlay() {
        if(state == 5 || state == 4 || state == 2 || state == 3) { revenues = new Totals(); }
    }

	public final void addBonus(long v) {
		if(state == 4) { paidSoFar += v; model.shop.used += v; model.shop.addPlaced(this, v); }
    }

	public final void setPending(long rate) {
		if(state == 4) { price = rate; if(rate == 0L) { pendingAmount = 0L; } }
    }

	public final void setRate(long newRate) {
		if(state == 2) {
			if(newRate != lastRate) {
				long delta = newRate - lastRate; lastRate = newRate;
				model.designOffice.working += delta;
				model.designOffice.unassigned -= delta;
			}
		}
	}

	public final void setLimit(long limit) {
		if(state == 2) { this.maxLevel = limit; }
	}

	public final void setEffort(long capacity) {
        if(state == 3) { this.capacity = capacity; }
    }

	public final void changePhase(byte phase) {
		if(state == 3) {
			if(phase == 3) { // deactivate
				if(this.phase == 2) { this.phase = 3;
					model.production.working -= contract.developmentCost; model.production.unassigned += contract.developmentCost;
				}
			} else if(phase == 2) { // activate
				if(this.phase == 3) {
					if(model.production.unassigned < contract.developmentCost) { model.addEvent((byte) 7, contract); return; }
					this.phase = 2;
					model.production.working += contract.developmentCost; model.production.unassigned -= contract.developmentCost;
				}
			} else if(phase == 4) {
				if(this.phase == 2 || this.phase == 3) {
					if(this.phase == 2) { model.production.working -= contract.developmentCost; model.production.unassigned += contract.developmentCost; }
					this.phase = 4; phaseTimer = model.window(model.turn, contract.id); initialTimer = phaseTimer;
					long penalty = model.ratioPercent(model.turn, contract.id); model.bank.withdraw(penalty); model.production.addBuild(penalty); // penalty
					model.host.setItemState(this, (byte) 4, false);
				}
			}
		}
    }

    public final void switchContract(Model newService) { long penalty;
        if(state == 3) {
            if(phase == 2) { model.production.working -= contract.developmentCost; model.production.unassigned += contract.developmentCost; }
            phase = 1; costs = new Totals(); revenues = new Totals(); phaseTimer = model.switchDuration(model.turn, contract.id, newService.id); initialTimer = phaseTimer; penalty = model.switchFee(model.turn, contract.id, newService.id); model.bank.withdraw(penalty); model.production.addBuild(penalty);
            contract = newService;
            model.host.setItemState(this, (byte) 1, false);
        }
    }

	public final void advanceState() {
		if(state == 4) {
			if(price > 0L) { // fee transfer
				long step = model.capacityLimit(model.turn, contract.id, price); pendingAmount += step;
				if(pendingAmount >= 10000L) { long whole, toPay = Math.min(whole = Money.floor(pendingAmount), paidSoFar); pendingAmount -= toPay;
					paidSoFar -= toPay; model.shop.used -= toPay; long payment; model.bank.deposit(payment = Money.multiply(toPay, price));
					// stats
					model.shop.addSold(this, toPay); model.shop.addTakings(this, payment);
				}
			}
		} else if(state == 2) {
			if(lastRate > 0L) {
                long cost = Money.multiply(model.designOffice.wage + model.hostel.perks, lastRate);
				model.bank.withdraw(cost);
				model.designOffice.addProjectWages(this, cost);
				// auto progress
				if(progress < 10000L) {
					long shift; progress += (shift = Money.divide(10000L, Money.divide(model.capped(model.turn, contract.id, lastRate), model.designOffice.satisfaction)));
					// leverage
					long remaining = 10000L - (progress - shift);
					if(shift < remaining && maxLevel > 10000L) {
                        long leverage = Money.multiply(shift, maxLevel) - shift;
						long toFund = Math.min(leverage, remaining - shift);
						long shift2 = Money.divide(toFund, leverage);
                        long fee = Money.multiply(Money.multiply(shift2, model.designOffice.overtime), lastRate);
						model.bank.withdraw(fee); progress += leverage;
						model.designOffice.addProjectWages(this, fee);
					}
					// finish
					if(progress >= 10000L) { progress = 10000L; setRate(0L);
						model.warehouse.addItem(contract); model.shop.addItem(contract); model.addEvent((byte) 3, contract);
                    }
				}
			}
		} else if(state == 3) {
			if(phase == 0) {
				phaseTimer -= 10000L;
				if(phaseTimer == 0) { phase = 3;
					model.host.setItemState(this, (byte) 0, true);
				}
			} else if(phase == 4) {
				phaseTimer -= 10000L;
				if(phaseTimer == 0) { phase = 5;
					model.host.setItemState(this, (byte) 4, true);
				}
			} else if(phase == 1) {
				phaseTimer -= 10000L;
				if(phaseTimer == 0) { phase = 3;
					model.host.setItemState(this, (byte) 1, true);
				}
			} else {
				if(phase == 3) { // idle
                    long spend = model.baseWage(model.turn, contract.id);
                    model.bank.withdraw(spend);
                    model.production.addUpkeep(this, spend);
                } else if(phase == 2) { // working
					currentPay = 0L;
                    if(lastCheckpoint > 0L) { long remaining; if((remaining = contract.price - lastCheckpoint) <= capacity) { currentPay = remaining;
							if(hasEnoughCapital()) { lastCheckpoint = 0L; if(currentPay < capacity) { trySettle(); } }
                            else { lastCheckpoint = contract.price; }
						} else { currentPay += capacity; lastCheckpoint += capacity; } }
                    else if(capacity > 0L) { trySettle(); }
					// overtime surcharge
					if(currentPay > 10000L) {
                        long surcharge = Money.multiply(Money.multiply(currentPay - 10000L, model.production.overtime), contract.developmentCost);
						model.bank.withdraw(surcharge);
						model.production.addProductionWages(this, surcharge);
					}
					long basePay = model.baseWage(model.turn, contract.id);
                    long variablePay = Money.multiply(model.hourlyWage(model.turn, contract.id), currentPay);
                    long marketPay = Money.multiply(model.production.wage + model.hostel.perks, contract.developmentCost);
                    model.bank.withdraw(basePay + variablePay + marketPay);
					model.production.addUpkeep(this, basePay); model.production.addVariable(this, variablePay); model.production.addProductionWages(this, marketPay);
                }
            }
        }
	}

	public final void trySettle() { Lease x;
        if((x = model.warehouse.findItem(contract.id)).timeLeft > 0L) { x.reduceStake(10000); long remaining; if(contract.price > (remaining = capacity - currentPay)) { currentPay = capacity; lastCheckpoint += remaining; return; } currentPay += contract.price;
			if(!hasEnoughCapital()) { lastCheckpoint = contract.price; return; }
            lastCheckpoint = 0L;
            if(currentPay < capacity) { trySettle(); }
        } else { model.addEvent((byte) 5, x.contract); }
    }

    public final boolean hasEnoughCapital() { Lease x;
        // random draw against the hire chance
        if(model.production.satisfaction >= Math.abs(model.random.nextLong()) % 10000L) {
			// check if funds are available
			if(model.shop.getFree() <= 0) { model.addEvent((byte) 6, null); return false; }
			(x = model.shop.findItem(contract.id)).addBonus(10000);
			model.production.addProduced(this, 10000) ;
        } else { model.production.addForInspection(this, 10000); }
		return true;
    }

                                        // --- C O N T R O L L E R ---

                                        // --- C O M M O N ---

                                        // --- A L G O R I T H M I C S ---

} // Lease
