public final class Settings {

	public static final long maxFunds = Money.units(100000);
	public static final long startFunds = Money.units(1000);

	public static final long baseRate = Money.units(10);
    public static final long rateStep = Money.units(10);

	public static final long jitterRange = Money.fraction(0, 15);
	public static final long minRate = Money.units(10);

	public static final long bonusRange = Money.fraction(0, 1);

	public static final long priceStep = Money.units(1);
	public static final long tickInterval = Money.units(10);
	public static final long wageStep = Money.units(1);
	public static final long maxWage = Money.units(10);
	public static final long penaltyRate = Money.units(10);
	public static final long hardLimit = Money.units(1000);
	public static final long overtimeStep = Money.units(10);
	public static final long reserveCap = Money.units(50);
	public static final long orderStep = Money.units(10);
	public static final long threshold = Money.units(1000);
	public static final long workerWageStep = Money.units(1);
	public static final long workerOvertimeStep = Money.units(1);
	public static final long maxWorkerWage = Money.units(10);
	public static final long maxWorkerOvertime = Money.units(10);
	public static final long lineEffortStep = Money.fraction(0, 1);

	public static final long largeLimit = Money.units(150000);

    public static final long zeroBase = Money.units(0);
	public static final long twoBase = Money.units(2);

    public static final long smallRange = Money.fraction(0, 5);
	public static final long mediumRange = Money.fraction(0, 5);

    public static final long unitOne = Money.units(1);
	public static final long wideRange = Money.fraction(1, 5);

	public static final long smallSpan = Money.fraction(0, 5);
	public static final long midSpan = Money.fraction(0, 5);
}
