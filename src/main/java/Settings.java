/**
 * Holds the game's fixed tuning constants as static long values built with Money.units and
 * Money.fraction: limits, step sizes and capacities for loans, perks, prices, wages, overtime,
 * orders and effort. Property copies minLineEffort, maxLineEffort, minWorkerWageFactor and
 * minWorkerOvertimeFactor from here and scales base rates by the two factors to get minimum wages.
 * minWageFactor and minOvertimeFactor are separate constants from the worker factors, so changing
 * one pair leaves the other unchanged.
 */
public final class Settings {

	public static final long maxLoan = Money.units(100000);
	public static final long loanStep = Money.units(1000);

	public static final long shopCapacity = Money.units(10);
    public static final long maxPerks = Money.units(10);

	public static final long perksStep = Money.fraction(0, 15);
	public static final long hostelCapacity = Money.units(10);

	public static final long effortStep = Money.fraction(0, 1);

	public static final long priceStep = Money.units(1);
	public static final long maxPrice = Money.units(10);
	public static final long wageStep = Money.units(1);
	public static final long maxWage = Money.units(10);
	public static final long warehouseCapacity = Money.units(10);
	public static final long maxOvertime = Money.units(1000);
	public static final long overtimeStep = Money.units(10);
	public static final long designOfficeCapacity = Money.units(50);
	public static final long orderStep = Money.units(10);
	public static final long threshold = Money.units(1000);
	public static final long workerWageStep = Money.units(1);
	public static final long workerOvertimeStep = Money.units(1);
	public static final long maxWorkerWage = Money.units(10);
	public static final long maxWorkerOvertime = Money.units(10);
	public static final long lineEffortStep = Money.fraction(0, 1);

	public static final long largeLimit = Money.units(150000);

    public static final long minLineEffort = Money.units(0);
	public static final long maxLineEffort = Money.units(2);

    public static final long minWorkerWageFactor = Money.fraction(0, 5);
	public static final long minWorkerOvertimeFactor = Money.fraction(0, 5);

    public static final long minEffort = Money.units(1);
	public static final long maxEffort = Money.fraction(1, 5);

	public static final long minWageFactor = Money.fraction(0, 5);
	public static final long minOvertimeFactor = Money.fraction(0, 5);
}
