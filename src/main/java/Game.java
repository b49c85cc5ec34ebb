/*
 * Holds the whole simulation: the turn counter, the list of car models, pending events, and the
 * bank, hostel and other facilities, each built with a reference back to the game. advanceTurn
 * ticks every facility in a fixed order, opens a design project for each model whose release turn
 * has come, and resets period statistics every periodLength turns. The remaining methods are the
 * cost and duration formulas the facilities call; in the shown code they ignore the turn argument
 * and return fixed-point values from Money.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

public final class Game
{
	public Random random = new Random();

	public int turn;
	public Vector cars = new Vector();
	public Vector events = new Vector();
	public Bank bank;
	public Account hostel;
	public Production warehouse;
	public Design shop;
	public Finance designOffice;
	public Property production;

	public int periodLength;
	public GameCanvas host;

	public Game( GameCanvas host )
	{
		this.host = host;
		
		periodLength = 90;
		
		// Order matters: Finance's constructor reads hostel perks, so the hostel is created before
		// designOffice.
		bank = new Bank( this );
		hostel = new Account( this );
		warehouse = new Production( this );
		shop = new Design( this );
		designOffice = new Finance( this );
		production = new Property( this );
		
		// Each model's id equals its position in cars, which Event relies on when it stores a
		// target as that index.
		cars.addElement( new Model( 0, "Voiturette L&K A", 0, Money.units( 3 ), Money.units( 5 ) ) );
		cars.addElement( new Model( 1, "L&K SC", 2160, Money.units( 3 ), Money.units( 5 ) ) );
		cars.addElement( new Model( 2, "L&K - Škoda 110", 7200, Money.units( 3 ), Money.units( 5 ) ) );
		cars.addElement( new Model( 3, "Škoda 860", 8640, Money.units( 3 ), Money.units( 5 ) ) );
		cars.addElement( new Model( 4, "Škoda Popular", 10440, Money.units( 3 ), Money.units( 5 ) ) );
		cars.addElement( new Model( 5, "Škoda Tudor", 14760, Money.units( 3 ), Money.units( 5 ) ) );
		cars.addElement( new Model( 6, "Škoda Spartak", 18000, Money.units( 3 ), Money.units( 5 ) ) );
		cars.addElement( new Model( 7, "Škoda 1000 MB", 21240, Money.units( 3 ), Money.units( 5 ) ) );
		cars.addElement( new Model( 8, "Škoda 105", 25560, Money.units( 3 ), Money.units( 5 ) ) );
		cars.addElement( new Model( 9, "Škoda Favorit", 29520, Money.units( 3 ), Money.units( 5 ) ) );
		cars.addElement( new Model( 10, "Škoda Forman", 30600, Money.units( 3 ), Money.units( 5 ) ) );
		cars.addElement( new Model( 11, "Škoda Felicia", 32040, Money.units( 3 ), Money.units( 5 ) ) );
		cars.addElement( new Model( 12, "Škoda Octavia", 32760, Money.units( 3 ), Money.units( 5 ) ) );
		cars.addElement( new Model( 13, "Škoda Fabia", 33840, Money.units( 3 ), Money.units( 5 ) ) );
		cars.addElement( new Model( 14, "Škoda Superb", 34560, Money.units( 3 ), Money.units( 5 ) ) );
	}

	public final void save( DataOutputStream stream ) throws IOException
	{
		// load reads these parts back in exactly this order, so both methods must change together.
		stream.writeInt( turn );
		
		stream.writeInt( events.size() );
		for ( int i = 0; i < events.size(); i++ )
		{
			Event event = ( Event ) events.elementAt( i );
			event.save( stream );
		}

		bank.save( stream );
		hostel.write( stream );
		warehouse.save( stream );
		shop.save( stream );
		designOffice.save( stream );
		production.write( stream );
	}

	public final void load( DataInputStream stream ) throws IOException
	{
		turn = stream.readInt();
		
		int size = stream.readInt();
		// Events are decoded by index into cars, which the constructor fills, so loading works on
		// a freshly built game.
		for ( int i = 0; i < size; i++ )
		{
			Event event = new Event( stream, this );
			events.addElement( event );
		}
		
		bank.load( stream );
		hostel.read( stream );
		warehouse.load( stream );
		shop.load( stream );
		designOffice.load( stream );
		production.read( stream );
	}
	
	public final void advanceTurn()
	{
		// Facilities advance before the turn number is incremented, so they all see the same turn.
		hostel.refresh();
		production.tick();
		shop.advance();
		warehouse.tick();
		designOffice.advance();
		bank.tick();

		for ( int i = 0; i < cars.size(); i++ )
		{
			Model model = ( Model ) cars.elementAt( i );
			
			// A model is released on the turn equal to its releaseTurn, checked before the
			// increment; it gets a design project and an event of type 2.
			if ( model.releaseTurn == turn )
			{
				designOffice.addProject( model );
				addEvent( ( byte ) 2, model );
			}
		}

		turn++;
		
		// With length 90, the advance that takes turn from 89 to 90 resets every facility's period
		// stats.
		if ( turn % periodLength == 0 )
		{
			// End of period

			hostel.resetStats();
			production.resetStats();
			shop.resetStats();

			warehouse.resetStats();
			designOffice.resetStats();
			bank.resetStats();
		}
	}
	
	public final void addEvent( byte type, Object target )
	{
		// Types 4 to 7 are kept at most once: 4 and 6 once in all, 5 and 7 once per target,
		// compared by reference. A second type 4 is dropped, but a type 5 for another model is
		// added.
		if ( type == 4
			|| type == 5
			|| type == 6
			|| type == 7 )
		{
			for ( int i = 0; i < events.size(); i++ )
			{
				Event event = ( Event ) events.elementAt( i );
				if ( event.type == type )
				{
					// Skip duplicates; types 5 and 7 only count as duplicates for the same target
					if ( type != 5
						&& type != 7
						|| event.target == target )
					{
						return;
					}
				}
			}
		}

		events.addElement( new Event( type, target ) );
	}

	public final long warehouseUpkeep( int arg, long a )
	{
		// Fixed-point a divided by 11; a of 110 gives upkeep 10.
		return Money.divide( a, Money.units( 11 ) );
	}

	public final long warehouseBuildDays( int arg, long a )
	{
		return Money.units( 180 );
	}

	public final long warehouseBuildCost( int arg, long a )
	{
		// Build cost is 2.5 per unit of a.
		return Money.multiply( a, Money.fraction( 2, 5 ) );
	}

	public final long warehouseDemolishDays( int arg, long a )
	{
		return Money.units( 90 );
	}

	public final long warehouseDemolishCost( int arg, long a )
	{
		return Money.multiply( a, Money.fraction( 0, 25 ) );
	}

	public final long orderDays( int arg, int item, long a ) { return Money.units( 30 ); }

	/**
	 * A plain integer multiple keeps the fixed-point scale, so this is 9 times a.
	 */
	public final long orderCost( int arg, int item, long a ) { return 9 * a; }
	public final long shopUpkeep( int arg, long a ) { return Money.divide( a, Money.units( 11 ) ); }

	public final long shopBuildDays( int arg, long a ) { return Money.units( 240 ); }

	public final long shopBuildCost( int arg, long a )
	{
		// fraction(4, 2) is 4.2 per unit.
		return Money.multiply( a, Money.fraction( 4, 2 ) );
	}

	public final long shopDemolishDays( int arg, long a )
	{
		return Money.units( 120 );
	}

	public final long shopDemolishCost( int arg, long a )
	{
		return Money.multiply( a, Money.fraction( 0, 4 ) );
	}

	public final long dailyDemand( int arg, int item, long a )
	{
		// Demand falls linearly with a as 2 times (2 minus a/200), so a of 100 gives 3, and any a
		// of 400 or more gives 0.
		return Math.max( 0, Money.multiply( Money.units( 2 ) - Money.divide( a, Money.units( 200 ) ), Money.units( 2 ) ) );
	}

	/**
	 * Interest is a tenth of a.
	 */
	public final long loanInterest( int arg, long a ) { return a / 10; }

	public final long loanTerm( int arg, long a ) { return Money.units( 360 ); }

	public final long workerWage( int arg ) { return Money.units( 1 ); }
	public final long workerOvertime( int arg ) { return Money.fraction( 0, 2 ); }

	public final long designerWage( int turn )
	{
		return Money.units( 2 );
	}

	public final long designerOvertime( int arg )
	{
		return Money.fraction( 0, 5 );
	}

	public final long lineUpkeep( int arg, int index ) { return Money.fraction( 0, 3 ); }
	public final long lineOperatingCost( int arg, int index ) { return Money.fraction( 0, 6 ); }

	public final long lineBuildDays( int arg, int index )
	{
		return Money.units( 240 );
	}

	public final long lineBuildCost( int arg, int index )
	{
		return Money.units( 12 );
	}

	public final long lineDemolishDays( int arg, int index )
	{
		return Money.units( 120 );
	}

	public final long lineDemolishCost( int arg, int index )
	{
		// 105 units divided by 100 is 1.05 units.
		return Money.units( 105 ) / 100;
	}

	public final long lineRebuildDays( int arg, int index, int item )
	{
		return Money.units( 240 );
	}

	public final long lineRebuildCost( int arg, int index, int item )
	{
		return Money.fraction( 3, 5 );
	}

	public final long hostelUpkeep( int arg, long a )
	{
		return Money.divide( a, Money.units( 9 ) );
	}

	public final long hostelBuildDays( int arg, long a ) { return Money.units( 150 ); }

	public final long hostelBuildCost( int arg, long a )
	{
		return Money.multiply( a, Money.fraction( 2, 8 ) );
	}

	public final long hostelDemolishDays( int arg, long a ) { return Money.units( 150 ); }

	public final long hostelDemolishCost( int arg, long a )
	{
		return Money.multiply( a, Money.fraction( 0, 28 ) );
	}

	public final long designOfficeUpkeep( int arg, long a ) { return Money.divide( a, Money.units( 8 ) ); }

	public final long designOfficeBuildDays( int arg, long a ) { return Money.units( 180 ); }
	public final long designOfficeBuildCost( int arg, long a )
	{
		return Money.multiply( a, Money.fraction( 3, 5 ) );
	}
	public final long designOfficeDemolishDays( int arg, long a ) { return Money.units( 120 ); }

	public final long designOfficeDemolishCost( int arg, long a )
	{
		return Money.multiply( a, Money.fraction( 0, 38 ) );
	}

	public final long projectDays( int arg, int index, long a )
	{
		// Designers beyond 10 do not help: 4 give 1600/4 = 400 days, and 10 or more give 160.
		return Money.divide( Money.units( 1600 ), Math.min( Money.units( 10 ), a ) );
	}

	public final long perks( int turn )
	{
		return Money.fraction( 0, 15 );
	}

	public final long satisfaction( int arg, long wage, long baseWage, long overtime, long baseOvertime, long perks, long basePerks )
	{
		// quality is offered pay over base pay, both summing wage, overtime and perks; Finance
		// passes base rates of 2, 0.5 and 0.15 from the methods above, so paying exactly those
		// gives quality 1.0.
		long quality = Money.divide( wage + overtime + perks, baseWage + baseOvertime + basePerks );
		
		// Levels rise with quality up to 1.0 for quality from 0.85 to below 0.95, then ease to 0.9
		// below 1.5 and 0.85 above, so overpaying does not maximise satisfaction.
		if ( quality < Money.fraction( 0, 4 ) ) return Money.units( 0 );
		if ( quality < Money.fraction( 0, 5 ) ) return Money.fraction( 0, 1 );
		if ( quality < Money.fraction( 0, 6 ) ) return Money.fraction( 0, 2 );
		if ( quality < Money.fraction( 0, 7 ) ) return Money.fraction( 0, 5 );
		if ( quality < Money.fraction( 0, 8 ) ) return Money.fraction( 0, 8 );
		if ( quality < Money.fraction( 0, 85 ) ) return Money.fraction( 0, 9 );
		if ( quality < Money.fraction( 0, 95 ) ) return Money.units( 1 );
		if ( quality < Money.fraction( 1, 5 ) ) return Money.fraction( 0, 9 ); 
		return Money.fraction( 0, 85 );
	}
}
