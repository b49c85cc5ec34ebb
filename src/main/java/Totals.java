/*
 * Holds a fixed set of 35 counters used for both lifetime totals and per-period figures, and
 * stores them as 35 longs, 280 bytes. save and load list the fields in the same order, and that
 * order is the whole stream format: adding, removing or reordering a field must be done
 * identically in both, or every later value and whatever is stored after this object will be read
 * wrongly.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Totals
{
	/**
	 * All fields start at 0, so a new instance is an empty period.
	 */
	public long rent;
	public long wages;
	public long materials;
	public long maintenance;
	public long revenue;
	public long expenses;
	public long costs;
	public long interest;
	public long fees;
	public long tax;
	public long depreciation;
	public long upkeep;
	public long bonus;
	public long loans;
	public long repairs;
	public long supply;
	public long adjustment;
	public long other;
	public long total;
	public long deposited;
	public long withdrawn;
	public long repaid;
	public long build;
	public long variable;
	public long productionWages;
	public long produced;
	public long forInspection;
	public long placed;
	public long sold;
	public long takings;
	public long ordered;
	public long delivered;
	public long undelivered;
	public long consumed;
	public long materialCost;

	public final void save( DataOutputStream stream ) throws IOException
	{
		// The blank-line groups mark no format boundary; the stream is just the 35 values back to
		// back.
		stream.writeLong( rent );
		stream.writeLong( wages );
		stream.writeLong( materials );
		stream.writeLong( maintenance );
		stream.writeLong( revenue );
		stream.writeLong( expenses );
		stream.writeLong( costs );
		stream.writeLong( interest );
		stream.writeLong( fees );
		stream.writeLong( tax );
		stream.writeLong( depreciation );
		stream.writeLong( upkeep );

		stream.writeLong( bonus );
		stream.writeLong( loans );

		stream.writeLong( repairs );
		stream.writeLong( supply );
		stream.writeLong( adjustment );
		stream.writeLong( other );
		stream.writeLong( total );
		stream.writeLong( deposited );
		stream.writeLong( withdrawn );
		stream.writeLong( repaid );
		stream.writeLong( build );
		stream.writeLong( variable );
		stream.writeLong( productionWages );
		stream.writeLong( produced );
		stream.writeLong( forInspection );
		stream.writeLong( placed );
		stream.writeLong( sold );
		stream.writeLong( takings );
		stream.writeLong( ordered );
		stream.writeLong( delivered );
		stream.writeLong( undelivered );
		stream.writeLong( consumed );
		stream.writeLong( materialCost );
	}
	
	public final void load( DataInputStream stream ) throws IOException
	{
		// Needs exactly 35 longs in the stream; a shorter stream ends in an EOFException from
		// DataInputStream.
		rent = stream.readLong();
		wages = stream.readLong();
		materials = stream.readLong();
		maintenance = stream.readLong();
		revenue = stream.readLong();
		expenses = stream.readLong();
		costs = stream.readLong();
		interest = stream.readLong();
		fees = stream.readLong();
		tax = stream.readLong();
		depreciation = stream.readLong();
		upkeep = stream.readLong();

		bonus = stream.readLong();
		loans = stream.readLong();

		repairs = stream.readLong();
		supply = stream.readLong();
		adjustment = stream.readLong();
		other = stream.readLong();
		total = stream.readLong();
		deposited = stream.readLong();
		withdrawn = stream.readLong();
		repaid = stream.readLong();
		build = stream.readLong();
		variable = stream.readLong();
		productionWages = stream.readLong();
		produced = stream.readLong();
		forInspection = stream.readLong();
		placed = stream.readLong();
		sold = stream.readLong();
		takings = stream.readLong();
		ordered = stream.readLong();
		delivered = stream.readLong();
		undelivered = stream.readLong();
		consumed = stream.readLong();
		materialCost = stream.readLong();
	}
}
