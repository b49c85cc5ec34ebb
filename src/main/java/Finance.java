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

	public long share;
	public long efficiency;
	public long price;

	public long marketShare;

	public Vector facilities;
	
	public Totals totals;
	public Totals periodTotals;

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

		efficiency = game.baseThree( game.turn );
		price = game.baseFour( game.turn );

		facilities = new Vector();
		totals = new Totals();

		initFacilities();
		recalc();
	}

	public final void save( DataOutputStream stream ) throws IOException
	{
		stream.writeLong( cash );
		stream.writeLong( income );
		stream.writeLong( reserve );

		stream.writeLong( share );
		stream.writeLong( efficiency );
		stream.writeLong( price );

		stream.writeLong( marketShare );

		stream.writeInt( facilities.size() );
		for ( int i = 0; i < facilities.size(); i++ )
		{
			Lease property = ( Lease ) facilities.elementAt( i );
			property.write( stream );
		}

		totals.save( stream );
		periodTotals.save( stream );
	}

	public final void load( DataInputStream stream ) throws IOException
	{
		cash = stream.readLong();
		income = stream.readLong();
		reserve = stream.readLong();

		share = stream.readLong();
		efficiency = stream.readLong();
		price = stream.readLong();

		marketShare = stream.readLong();

		int size = stream.readInt();
		for ( int i = 0; i < size; i++ )
		{
			Lease property = new Lease( game );
			property.read( stream );
			facilities.addElement( property );
		}

		totals.load( stream );
		periodTotals.load( stream );
		
		recalc();
	}

	// --------------------------------------------
	// Period
	// --------------------------------------------

	public final void advancePeriod()
	{
		long sellPrice = Money.multiply( efficiency + game.market.reserve, share );
		game.production.withdraw( sellPrice );
		addCosts( sellPrice );

		for ( int i = 0; i < facilities.size(); i++ )
		{
			Lease property = ( Lease ) facilities.elementAt( i );
			property.advanceState();
		}

		long undergroundSales = game.reserveFactor( game.turn, cash );
		game.production.withdraw( undergroundSales );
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

		game.production.withdraw( sellProduction );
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

		game.production.withdraw( taxProperty );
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
	
	public final long freeCash()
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

		marketShare =
			game.marketShare( game.turn,
				efficiency, baseExpense, price,
				baseFraction, game.market.reserve, baseBonus );
		
		ratioLimit = Money.multiply( baseExpense, baseRatio );
		shareLimit = Money.multiply( baseFraction, baseLimit );
	}

	// --------------------------------------------
	// Manager
	// --------------------------------------------

	public final void setEfficiency( long a )
	{
		efficiency = a;
		recalc();
	}

	public final void setPrice( long a )
	{
		price = a;
		recalc();
	}

	// --------------------------------------------
	// Sales
	// --------------------------------------------

	public final void adjustShare( long a )
	{
		long change = ( a - share );

		share += change;
		
		game.market.floor += change;
	}

	// --------------------------------------------
	// Property
	// --------------------------------------------
	
	public final void addFacility( Model model )
	{
		Lease property = new Lease( game );
		property.beginOperation( model );
		facilities.addElement( property );
	}

	public final void chargeFacility( Lease property, long expense )
	{
		property.revenues.costs += expense;
		property.costs.costs += expense;
		
		addCosts( expense );
	}

	// --------------------------------------------
	// Report
	// --------------------------------------------

	public final void initFacilities()
	{
		periodTotals = new Totals();
		
		for ( int i = 0; i < facilities.size(); i++ )
		{
			Lease property = ( Lease ) facilities.elementAt( i );
			property.resetOutlay();
		}
	}

	public final long profit( Model a, long b, long c, long d, long e )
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
		profit = Money.multiply( profit, e );
		profit = Money.multiply( profit, ( 10000 - b ) );

		return profit;
	}

	public final long revenue( Model a, long b, long c, long d, long e, long f, long g )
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

	public final long sumRevenue( long a, long b, long j )
	{
		long r = game.baseThree( game.turn );
		long k = game.baseFour( game.turn );
		long o = game.bonus( game.turn );

		return game.marketShare( game.turn, a, r, b, k, j, o );
	}
	
	public final long totalValue( long a, long b, long j, long m )
	{
		long total = Money.multiply( m, ( a + j ) );
		for ( int i = 0; i < facilities.size(); i++ )
		{
			Lease lease = ( Lease ) facilities.elementAt( i );
			total += revenue( lease.contract, lease.progress, lease.maxLevel,
				lease.lastRate, a, b, j );
		}

		return total;
	}

	// --------------------------------------------
	// Financials
	// --------------------------------------------

	public final void addCosts( long sum )
	{
		periodTotals.costs += sum;
		totals.costs += sum;
	}

	public final void addRevenue( long sum )
	{
		periodTotals.revenue += sum;
		totals.revenue += sum;
	}

	public final void addExpense( long sum )
	{
		periodTotals.expenses += sum;
		totals.expenses += sum;
	}
}
