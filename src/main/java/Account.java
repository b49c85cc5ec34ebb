import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Account {

	public Game model;

                                        // --- S T A T E ---

	public long balance;
	public long debt;
	public long floor, rent;

	public Totals ledger; // accumulated account
	public Totals snapshot;

                                        // --- M O D E L ---

                                        // --- VIEW  ---

                                        // --- C R E A T I O N ---

	public Account(Game thisModel) {
        model = thisModel;

        // init defaults
		this.rent = model.bonus(model.turn);

		ledger = new Totals();

		resetSnapshot();
	}

                                        // --- S P E C S / S E R I A L I Z A T I O N ---

	public final void write(DataOutputStream stream) throws IOException { // state
		stream.writeLong(balance);
		stream.writeLong(debt);
		stream.writeLong(floor); stream.writeLong(rent);
		ledger.save(stream);
        snapshot.save(stream);
	}
	public final void read(DataInputStream stream) throws IOException {
		balance = stream.readLong();
		debt = stream.readLong();
		floor = stream.readLong(); rent = stream.readLong();
		ledger.load(stream);
        snapshot.load(stream);
	}

                                        // --- X C H A N G E R ---

	public final void refresh() { long cost;
        model.bank.withdraw(cost = model.depreciation(model.turn, balance));
        addLedgerOut(cost);
	}

                                        // --

	public final long withdraw(long amount) { long toPay, fee;
        toPay = model.upkeep(model.turn, amount); fee = model.wageFactor(model.turn, amount);
        debt += amount;
		model.bank.withdraw(fee);
        addLedgerIn(fee);
		return toPay;
	}

	public final void deposit(long c) {
		debt -= c;
		balance += c;
	}

	public final long spend(long amount) { long toPay, fee;
        toPay = model.rentFactor(model.turn, amount); fee = model.loanFactor(model.turn, amount);
		debt -= amount;
		balance -= amount;
		model.bank.withdraw(fee);
        addLedgerIn(fee);
		return toPay;
	}

	public final void credit(long a) {
		debt += a;
	}

                                        // --- O P E R A T I O N S ---

	public final boolean canAfford(long amount) {
		if(balance - amount >= floor) return true;
		return false;
	}

	public final long getFree() {
		return balance - floor;
	}

                                        // --

	public final void addRent(long reserve) {
        this.rent = reserve;
		model.designOffice.recalc();
		model.production.recalculate();
	}

                                        // --

    public final void resetSnapshot() { snapshot = new Totals(); }
    private void addLedgerOut(long v) { snapshot.upkeep += v; ledger.upkeep += v; }
	private void addLedgerIn(long v) { snapshot.build += v; ledger.build += v; }

                                        // --

} // Account
