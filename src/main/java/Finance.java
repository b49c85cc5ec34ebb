/*
 * Runs the design office: seat capacity, idle designers and their pay, a list of Lease projects,
 * and spending kept twice, once for the current period and once for all time. Each daily advance
 * pays idle designers and office upkeep from the bank and steps every project. Building or
 * demolishing seats pays the bank at once and returns a day count. Any change to wage, overtime or
 * hostel perks needs recalc, which rederives satisfaction and minimum pay.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public final class Finance
{
	public Game game;

	public long capacity;
	public long allocated;
	public long working;

	public long unassigned;
	public long wage;
	public long overtime;

	public long satisfaction;

	public Vector projects;
	
	public Totals totals;
	public Totals stats;

	public long minEffort;

	public long maxEffort;
	public long minWageFactor;
	public long minOvertimeFactor;
	public long minWage;
	public long minOvertime;

	/**
	 * Needs game.hostel already built, since recalc reads its perks; pay starts at the base rates
	 * for the current turn.
	 */
	public Finance( Game game )
	{
		this.game = game;

		minEffort = Settings.minEffort;
		maxEffort = Settings.maxEffort;
		minWageFactor = Settings.minWageFactor;
		minOvertimeFactor = Settings.minOvertimeFactor;

		wage = game.designerWage( game.turn );
		overtime = game.designerOvertime( game.turn );

		projects = new Vector();
		totals = new Totals();

		resetStats();
		recalc();
	}

	public final void save( DataOutputStream stream ) throws IOException
	{
		stream.writeLong( capacity );
		stream.writeLong( allocated );
		stream.writeLong( working );

		stream.writeLong( unassigned );
		stream.writeLong( wage );
		stream.writeLong( overtime );

		stream.writeLong( satisfaction );

		stream.writeInt( projects.size() );
		for ( int i = 0; i < projects.size(); i++ )
		{
			Lease project = ( Lease ) projects.elementAt( i );
			project.write( stream );
		}

		totals.save( stream );
		stats.save( stream );
	}

	/**
	 * Reads fields in the order save writes them; leases are appended to projects and both Totals
	 * are filled in place, so the constructor must have created them.
	 */
	public final void load( DataInputStream stream ) throws IOException
	{
		capacity = stream.readLong();
		allocated = stream.readLong();
		working = stream.readLong();

		unassigned = stream.readLong();
		wage = stream.readLong();
		overtime = stream.readLong();

		satisfaction = stream.readLong();

		int size = stream.readInt();
		for ( int i = 0; i < size; i++ )
		{
			Lease project = new Lease( game );
			project.read( stream );
			projects.addElement( project );
		}

		totals.load( stream );
		stats.load( stream );
		
		recalc();
	}

	// --------------------------------------------
	// Day
	// --------------------------------------------

	public final void advance()
	{
		// Idle designers cost wage plus hostel perks each per day; with wage 2, perks 0.15 and 4
		// idle, this is 8.6.
		long wages = Money.multiply( wage + game.hostel.perks, unassigned );
		game.bank.withdraw( wages );
		addWages( wages );

		for ( int i = 0; i < projects.size(); i++ )
		{
			Lease project = ( Lease ) projects.elementAt( i );
			project.advanceState();
		}

		long upkeep = game.designOfficeUpkeep( game.turn, capacity );
		game.bank.withdraw( upkeep );
		addUpkeep( upkeep );
	}
	
	// --------------------------------------------
	// Capacity
	// --------------------------------------------

	public final long consume( long sum )
	{
		// Seats being built count as allocated until addCapacity moves them into capacity; the
		// cost, 3.5 per seat, is paid now.
		long days = game.designOfficeBuildDays( game.turn, sum );
		long cost = game.designOfficeBuildCost( game.turn, sum );

		allocated += sum;

		game.bank.withdraw( cost );
		addBuild( cost );
		
		return days;
	}

	public final void addCapacity( long sum )
	{
		allocated -= sum;
		capacity += sum;
	}

	public final long removeCapacity( long sum )
	{
		// Demolition shrinks capacity and allocated at once and pays 0.38 per seat; only the day
		// count is returned.
		long days = game.designOfficeDemolishDays( game.turn, sum );
		long cost = game.designOfficeDemolishCost( game.turn, sum );

		allocated -= sum;
		capacity -= sum;

		game.bank.withdraw( cost );
		addBuild( cost );

		return days;
	}

	public final void allocate( long sum )
	{
		allocated += sum;
	}

	// Check that removing a sum of capacity leaves room for the working designers
	
	public final boolean hasRoom( long sum )
	{
		// With capacity 10 and 8 working, hasRoom(2) is true and hasRoom(3) false.
		return ( capacity - sum >= working );
	}

	// Capacity above the working designers
	
	public final long getFree()
	{
		return ( capacity - working );
	}
	
	// --------------------------------------------
	// Calculations
	// --------------------------------------------

	public final void recalc()
	{
		long baseWage = game.designerWage( game.turn );
		long baseOvertime = game.designerOvertime( game.turn );
		long basePerks = game.perks( game.turn );

		satisfaction =
			game.satisfaction( game.turn,
				wage, baseWage, overtime,
				baseOvertime, game.hostel.perks, basePerks );
		
		// Minimum pay levels scale the base rates by the factors copied from Settings.
		minWage = Money.multiply( baseWage, minWageFactor );
		minOvertime = Money.multiply( baseOvertime, minOvertimeFactor );
	}

	// --------------------------------------------
	// Wages
	// --------------------------------------------

	public final void setWage( long a )
	{
		wage = a;
		recalc();
	}

	public final void setOvertime( long a )
	{
		overtime = a;
		recalc();
	}

	// --------------------------------------------
	// Designers
	// --------------------------------------------

	public final void setUnassigned( long a )
	{
		// The hostel's occupant count moves by the same delta, so going from 5 to 8 idle designers
		// adds 3 occupants.
		long change = ( a - unassigned );

		unassigned += change;
		
		game.hostel.occupants += change;
	}

	// --------------------------------------------
	// Projects
	// --------------------------------------------
	
	public final void addProject( Model model )
	{
		Lease project = new Lease( game );
		project.beginProject( model );
		projects.addElement( project );
	}

	public final void addProjectWages( Lease project, long expense )
	{
		// Recorded in the project's period and lifetime figures and in the office's.
		project.stats.wages += expense;
		project.totals.wages += expense;
		
		addWages( expense );
	}

	// --------------------------------------------
	// Report
	// --------------------------------------------

	public final void resetStats()
	{
		stats = new Totals();
		
		for ( int i = 0; i < projects.size(); i++ )
		{
			Lease project = ( Lease ) projects.elementAt( i );
			project.resetStats();
		}
	}

	public final long daysToFinish( Model model, long progress, long effort, long designers, long satisfaction )
	{
		// Progress is a fixed-point fraction where 10000 means done.
		if ( progress == 10000 )
		{
			return 0;
		}

		// Missing effort, designers or satisfaction also yields 0, the same as a finished project.
		if ( effort == 0 || designers == 0 || satisfaction == 0 )
		{
			return 0;
		}

		// Example: 4 designers give 400 project days; effort 1.0 keeps 400, satisfaction 0.8 makes
		// 500, and half the work left gives 250 days.
		long days = Money.divide( game.projectDays( game.turn, model.id, designers ), effort );
		days = Money.divide( days, satisfaction );
		days = Money.multiply( days, ( 10000 - progress ) );

		return days;
	}

	public final long projectWageCost( Model model, long progress, long effort, long designers, long wage, long overtime, long perks )
	{
		if ( progress == 10000 )
		{
			return 0;
		}

		if ( effort == 0 || designers == 0 )
		{
			return 0;
		}

		// Effort above 1.0 is paid as overtime in proportion to the excess: 4 designers at wage 2,
		// perks 0.15, overtime 0.5 and effort 1.2 cost 8.6 plus 0.4, so 9.0.
		long cost = Money.multiply( designers, ( wage + perks ) );
		if ( effort > 10000 )
		{
			cost += Money.multiply( Money.multiply( designers, overtime ), ( effort - 10000 ) );
		}
		
		return cost;
	}

	// --------------------------------------------
	// Outlook
	// --------------------------------------------

	public final long satisfactionFor( long wage, long overtime, long perks )
	{
		long baseWage = game.designerWage( game.turn );
		long baseOvertime = game.designerOvertime( game.turn );
		long basePerks = game.perks( game.turn );

		return game.satisfaction( game.turn, wage, baseWage, overtime, baseOvertime, perks, basePerks );
	}
	
	public final long wageCost( long wage, long overtime, long perks, long unassigned )
	{
		// Projected daily pay bill under proposed settings: idle designers at wage plus perks,
		// then every project through projectWageCost.
		long total = Money.multiply( unassigned, ( wage + perks ) );
		for ( int i = 0; i < projects.size(); i++ )
		{
			Lease lease = ( Lease ) projects.elementAt( i );
			total += projectWageCost( lease.model, lease.progress, lease.effort,
				lease.designers, wage, overtime, perks );
		}

		return total;
	}

	// --------------------------------------------
	// Statistics
	// --------------------------------------------

	public final void addWages( long sum )
	{
		// Each sum goes into both the current period's stats and the lifetime totals.
		stats.wages += sum;
		totals.wages += sum;
	}

	public final void addUpkeep( long sum )
	{
		stats.upkeep += sum;
		totals.upkeep += sum;
	}

	public final void addBuild( long sum )
	{
		stats.build += sum;
		totals.build += sum;
	}
}
