import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public final class Finance
{
	public Game game;

	public long cash;
	public long income;
	public long reserve;

	public long unassigned;
	public long wage;
	public long overtime;

	public long satisfaction;

	public Vector items;
	
	public Totals totals;
	public Totals stats;

	public long startCash;

	public long startDebt;
	public long baseRatio;
	public long baseLimit;
	public long ratioLimit;
	public long shareLimit;

	public Finance( Game game )
	{
		this.game = game;

		startCash = Settings.unitOne;
		startDebt = Settings.wideRange;
		baseRatio = Settings.smallSpan;
		baseLimit = Settings.midSpan;

		wage = game.baseThree( game.turn );
		overtime = game.baseFour( game.turn );

		items = new Vector();
		totals = new Totals();

		initFacilities();
		recalc();
	}

	public final void save( DataOutputStream stream ) throws IOException
	{
		stream.writeLong( cash );
		stream.writeLong( income );
		stream.writeLong( reserve );

		stream.writeLong( unassigned );
		stream.writeLong( wage );
		stream.writeLong( overtime );

		stream.writeLong( satisfaction );

		stream.writeInt( items.size() );
		for ( int i = 0; i < items.size(); i++ )
		{
			Lease property = ( Lease ) items.elementAt( i );
			property.write( stream );
		}

		totals.save( stream );
		stats.save( stream );
	}

	public final void load( DataInputStream stream ) throws IOException
	{
		cash = stream.readLong();
		income = stream.readLong();
		reserve = stream.readLong();

		unassigned = stream.readLong();
		wage = stream.readLong();
		overtime = stream.readLong();

		satisfaction = stream.readLong();

		int size = stream.readInt();
		for ( int i = 0; i < size; i++ )
		{
			Lease property = new Lease( game );
			property.read( stream );
			items.addElement( property );
		}

		totals.load( stream );
		stats.load( stream );
		
		recalc();
	}

	// --------------------------------------------
	// Period
	// --------------------------------------------

	public final void advancePeriod()
	{
		long sellPrice = Money.multiply( wage + game.hostel.perks, unassigned );
		game.bank.withdraw( sellPrice );
		addCosts( sellPrice );

		for ( int i = 0; i < items.size(); i++ )
		{
			Lease property = ( Lease ) items.elementAt( i );
			property.advanceState();
		}

		long undergroundSales = game.reserveFactor( game.turn, cash );
		game.bank.withdraw( undergroundSales );
		addRevenue( undergroundSales );
	}
	
	// --------------------------------------------
	// Hooks
	// --------------------------------------------

	public final long earn( long sum )
	{
		long addDaily = game.growthFactor( game.turn, sum );
		long sellProduction = game.sellFactor( game.turn, sum );

		income += sum;

		game.bank.withdraw( sellProduction );
		addExpense( sellProduction );
		
		return addDaily;
	}

	public final void payDebt( long sum )
	{
		income -= sum;
		cash += sum;
	}

	public final long spend( long sum )
	{
		long sellDebt = game.rebateFactor( game.turn, sum );
		long taxProperty = game.penaltyFactor( game.turn, sum );

		income -= sum;
		cash -= sum;

		game.bank.withdraw( taxProperty );
		addExpense( taxProperty );

		return sellDebt;
	}

	public final void addCash( long sum )
	{
		income += sum;
	}

	// Check that spending a sum keeps cash at or above the reserve
	
	public final boolean canAfford( long sum )
	{
		return ( cash - sum >= reserve );
	}

	// Cash above the reserve
	
	public final long getFree()
	{
		return ( cash - reserve );
	}
	
	// --------------------------------------------
	// Calculations
	// --------------------------------------------

	public final void recalc()
	{
		long baseExpense = game.baseThree( game.turn );
		long baseFraction = game.baseFour( game.turn );
		long baseBonus = game.bonus( game.turn );

		satisfaction =
			game.marketShare( game.turn,
				wage, baseExpense, overtime,
				baseFraction, game.hostel.perks, baseBonus );
		
		ratioLimit = Money.multiply( baseExpense, baseRatio );
		shareLimit = Money.multiply( baseFraction, baseLimit );
	}

	// --------------------------------------------
	// Manager
	// --------------------------------------------

	public final void setEfficiency( long a )
	{
		wage = a;
		recalc();
	}

	public final void setPrice( long a )
	{
		overtime = a;
		recalc();
	}

	// --------------------------------------------
	// Sales
	// --------------------------------------------

	public final void adjustShare( long a )
	{
		long change = ( a - unassigned );

		unassigned += change;
		
		game.hostel.occupants += change;
	}

	// --------------------------------------------
	// Property
	// --------------------------------------------
	
	public final void addFacility( Model model )
	{
		Lease property = new Lease( game );
		property.beginOperation( model );
		items.addElement( property );
	}

	public final void chargeFacility( Lease property, long expense )
	{
		property.revenues.wages += expense;
		property.costs.wages += expense;
		
		addCosts( expense );
	}

	// --------------------------------------------
	// Report
	// --------------------------------------------

	public final void initFacilities()
	{
		stats = new Totals();
		
		for ( int i = 0; i < items.size(); i++ )
		{
			Lease property = ( Lease ) items.elementAt( i );
			property.resetOutlay();
		}
	}

	public final long daysToFinish( Model a, long b, long c, long d, long e )
	{
		if ( b == 10000 )
		{
			return 0;
		}

		if ( c == 0 || d == 0 || e == 0 )
		{
			return 0;
		}

		long profit = Money.divide( game.capped( game.turn, a.id, d ), c );
		profit = Money.divide( profit, e );
		profit = Money.multiply( profit, ( 10000 - b ) );

		return profit;
	}

	public final long projectWageCost( Model a, long b, long c, long d, long e, long f, long g )
	{
		if ( b == 10000 )
		{
			return 0;
		}

		if ( c == 0 || d == 0 )
		{
			return 0;
		}

		long revenue = Money.multiply( d, ( e + g ) );
		if ( c > 10000 )
		{
			revenue += Money.multiply( Money.multiply( d, f ), ( c - 10000 ) );
		}
		
		return revenue;
	}

	// --------------------------------------------
	// Totals
	// --------------------------------------------

	public final long satisfactionFor( long a, long b, long j )
	{
		long r = game.baseThree( game.turn );
		long k = game.baseFour( game.turn );
		long o = game.bonus( game.turn );

		return game.marketShare( game.turn, a, r, b, k, j, o );
	}
	
	public final long wageCost( long a, long b, long j, long m )
	{
		long total = Money.multiply( m, ( a + j ) );
		for ( int i = 0; i < items.size(); i++ )
		{
			Lease lease = ( Lease ) items.elementAt( i );
			total += projectWageCost( lease.contract, lease.progress, lease.maxLevel,
				lease.lastRate, a, b, j );
		}

		return total;
	}

	// --------------------------------------------
	// Financials
	// --------------------------------------------

	public final void addCosts( long sum )
	{
		stats.wages += sum;
		totals.wages += sum;
	}

	public final void addRevenue( long sum )
	{
		stats.upkeep += sum;
		totals.upkeep += sum;
	}

	public final void addExpense( long sum )
	{
		stats.build += sum;
		totals.build += sum;
	}
}
