import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

// The Bank class holds the account balance and the loans. Each loan is
// represented by a Lease object and is repaid in instalments until its
// term runs out.

public final class Bank
{
    // Records the game.
    public Game game;

    // Records the account balance.
    public long balance;

    // Stores information about all loans.
    public Vector loans;

    // Represents the cumulative totals.
    public Totals totals;

    // Stores the statistics since the last reset.
    public Totals stats;

    /**
     * The starting balance is taken from Settings.largeLimit. resetStats is called here so that
     * stats is never null when save runs.
     */
    public Bank(Game game)
    {
        this.game = game;
        balance = Settings.largeLimit;
        loans = new Vector();
        totals = new Totals();
        resetStats();
    }

    /**
     * The write order is the save format: balance, loan count, each loan, totals, stats. load must
     * read the fields in the same order.
     */
    public final void save(DataOutputStream bData) throws IOException
    {
        bData.writeLong(balance);
        bData.writeInt(loans.size());
        for (int i = 0; i < loans.size(); i++)
        {
            Lease loan = (Lease)loans.elementAt(i);
            loan.write(bData);
        }
        totals.save(bData);
        stats.save(bData);
    }

    public final void load(DataInputStream bData) throws IOException
    {
        balance = bData.readLong();
        // Loans are appended to the existing vector without clearing it, so load expects a freshly
        // built Bank.
        int n = bData.readInt();
        for (int i = 0; i < n; i++)
        {
            Lease loan = new Lease(game);
            loan.read(bData);
            loans.addElement(loan);
        }
        totals.load(bData);
        stats.load(bData);
    }

    public final void tick()
    {
        // Pay an instalment on every loan. A loan whose term has run out
        // is removed.
        int i = 0;
        // The index only advances when no loan was removed, because removeElementAt shifts the
        // later loans down one place.
        while (i < loans.size())
        {
            // Determine the payment for the current period.
            Lease loan = (Lease)loans.elementAt(i);
            // The payment is capped at what is still owed. For example, amount 1000, interest 100,
            // repaid 1000 and instalment 300 give a payment of 100.
            long payment = Math.min(loan.amount + loan.interest - loan.repaid, loan.instalment);
            // Increase the accumulated amount and decrease the balance.
            balance -= payment;
            loan.repaid += payment;
            addRepaid(payment);
            loan.term -= 10000L;
            // A loan is dropped only when term lands exactly on zero, so term must start as a
            // positive multiple of 10000.
            if (loan.term == 0)
                loans.removeElementAt(i);
            else i++;
        }
    }

    public final void deposit(long units)
    {
        // Update totals.
        balance += units;
        // Update statistics.
        addDeposited(units);
    }

    public final void withdraw(long units)
    {
        // Update totals.
        balance -= units;
        // Update statistics.
        addWithdrawn(units);
    }

    public final void createLoan(long units)
    {
        // Create loan account and adjust balance.
        Lease loan = new Lease(game);
        loan.beginLoan(units);
        loans.addElement(loan);
        // The full borrowed amount is credited at once. Repayment happens only through tick.
        balance += units;
        // Update statistics.
        addBorrowed(units);
    }

    // Resets statistics in the bank.
    public final void resetStats()
    {
        // Only the period statistics are replaced. totals keeps accumulating across resets.
        stats = new Totals();
    }

    // Adds to the deposited amounts.
    private void addDeposited(long units)
    {
        stats.deposited += units;
        totals.deposited += units;
    }

    // Adds to the withdrawn amounts.
    private void addWithdrawn(long units)
    {
        stats.withdrawn += units;
        totals.withdrawn += units;
    }

    // Adds to the borrowed amounts.
    private void addBorrowed(long units)
    {
        stats.loans += units;
        totals.loans += units;
    }

    // Adds to the repaid amounts.
    private void addRepaid(long units)
    {
        stats.repaid += units;
        totals.repaid += units;
    }
}
