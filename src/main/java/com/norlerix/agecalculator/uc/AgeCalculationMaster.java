package com.norlerix.agecalculator.uc;

//////////////// AGE CALCULATION MASTER //////////////
public class AgeCalculationMaster {
    /**
     * All results are static, so every instance's getters report the values from the most recent
     * construction.
     */
    private static int AgeYears, AgeMonths, AgeDays, NextMonths, NextDays, NextBDTotalDays;
    private static long ExtraYears, ExtraMonths, ExtraWeeks, ExtraDays, ExtraHours, ExtraMinutes, ExtraSeconds;
    public static Boolean isFutureDate;


    /**
     * The from date is the later ("today") date and the to date is the birth date. If the to date
     * is later, isFutureDate is set and the two are swapped, so the age is always counted from the
     * earlier date to the later one.
     */
    public AgeCalculationMaster(int fromYYYY, int fromMM, int fromDD, int toYYYY, int toMM, int toDD) {
        //NEXT B-Date VARIABLES (taken before the dates may be swapped)
        int nrm = 0;
        int nrd = 0;

        int ntm = fromMM;
        int ntd = fromDD;

        int nbm = toMM;
        int nbd = toDD;
        int nty = fromYYYY;

        isFutureDate = false;
        CompareMaxDateModel checkDate = new CompareMaxDateModel(fromDD, fromMM, fromYYYY, toDD, toMM, toYYYY);
        if (checkDate.isSecondDateMax()) {
            isFutureDate = true;

            int tempdd, tempmm, tempyyyy;
            tempyyyy = fromYYYY;
            tempmm = fromMM;
            tempdd = fromDD;

            fromYYYY = toYYYY;
            fromMM = toMM;
            fromDD = toDD;

            toYYYY = tempyyyy;
            toMM = tempmm;
            toDD = tempdd;
        }


        //AGE VARIABLES

        int ard = 0;    //Age Remaining Days
        int arm = 0;   //Age Remaining Months
        int ary = 0;   //Age Remaining Years

        int aty = fromYYYY; //Age Today Year
        int atm = fromMM; //Age Today Month
        int atd = fromDD; //Age Today Date

        int aby = toYYYY;  //Age B-Date Year
        int abm = toMM; //Age B-Date Month
        int abd = toDD; //Age B-Date Date

        //EXTRA MILESTONES VARIABLES

        long aid = 0;    //Age in Days


        int tdty = fromYYYY; //Today Date Year
        int tdby = toYYYY; //B-Date Year

        int tdtm = fromMM; //Today Date Month
        int tdbm = toMM; //B-Date Month

        int tdtd = fromDD; //Today Date Date
        int tdbd = toDD; //B-Date Date


        //FOR YEARS, MONTHS & DAYS CALCULATION
        if (atd < abd) {
            // Borrow a month, so the day gap uses the length of the month before atm. For example,
            // today 10 Mar 2024 and birth 20 May 2000 give ard = 10 + 29 - 20 = 19. Then atm 14 -
            // 5 gives 9 months, and 2023 - 2000 gives 23 years. A borrowed month shorter than abd
            // counts as abd days, so 31 Jan to 1 Mar gives 1 month 1 day, not -1 days.
            atm--;
            ard = atd + Math.max(returnDay(atm, aty), abd) - abd;
        } else
            ard = atd - abd;
        if (atm < abm) {
            // Borrow a year so the month gap stays between 0 and 11.
            aty--;
            atm = atm + 12;
            arm = atm - abm;
        } else
            arm = atm - abm;
        ary = aty - aby;

        AgeYears = ary;
        AgeMonths = arm;
        AgeDays = ard;


        //FOR REMAINING MONTHS & DAYS & CALCULATION
        if (nbd < ntd) {
            // Counts forward from today's month and day to the birthday's, using the dates from
            // before any swap. A day borrow takes the length of the month before the birth month
            // in the year of the coming birthday, which is next year once that month is behind,
            // and at least ntd days, as in the age borrow above.
            nbm--;
            nrd = nbd + Math.max(returnDay(nbm, nbm < ntm ? nty + 1 : nty), ntd) - ntd;
        } else
            nrd = nbd - ntd;
        if (nbm < ntm) {
            // Wraps past December so the month count stays between 0 and 11.
            nbm = nbm + 12;
            nrm = nbm - ntm;
        } else
            nrm = nbm - ntm;
        NextMonths = nrm;
        NextDays = nrd;

        // Unlike NextMonths and NextDays, this uses the dates after any swap.
        NextBDTotalDays = findNextBDTotalDays(fromYYYY, fromMM, fromDD, toMM, toDD);

        //FOR EXTRA MILES STONES CALCULATION FROM ENTERED DATE TO CURRENT DATE
        if (tdty == tdby) {
            if (tdtm == tdbm) {
                if (tdtd == tdbd) {
                    aid = 0;
                } else
                    aid = tdtd - tdbd;
            } else {
                // Same year, different months: add the full months from the birth month up to the
                // current month, then the day difference, which may be negative.
                for (int i = tdbm; i < tdtm; i++)
                    aid = aid + returnDay(i, tdty);
                aid = aid + (tdtd - tdbd);
            }
        } else {
            // Different years: add the whole years strictly between, the days elapsed in the later
            // year, and the days left in the earlier year after the birth day. For example, 30 Dec
            // 2023 to 2 Jan 2024 gives 0 + 2 + (31 - 30) = 3.
            for (int i = tdby + 1; i <= tdty - 1; i++) {
                // Gregorian leap years get 366 days here, matching returnDay.
                if ((i % 4 == 0 && i % 100 != 0) || (i % 400 == 0))
                    aid = aid + 366;
                else
                    aid = aid + 365;
            }
            for (int i = 1; i <= tdtm - 1; i++)
                aid = aid + returnDay(i, tdty);
            aid = aid + tdtd;
            for (int i = tdbm + 1; i <= 12; i++)
                aid = aid + returnDay(i, tdby);
            aid = aid + (returnDay(tdbm, tdby) - tdbd);
        }
        //FOR YEARS : DEFAULT

        ExtraYears = ary;
        //FOR MONTH : YEARS + REMAINING MONTHS
        ExtraMonths = (ary * 12L) + arm;
        //FOR WEEKS : Extra days / 7
        ExtraWeeks = aid / 7;
        //FOR DAYS : DEFAULT
        ExtraDays = aid;
        //FOR HOURS : Extra Days * 24
        ExtraHours = aid * 24;
        //FOR Minutes : Extra Hours * 60
        ExtraMinutes = ExtraHours * 60;
        //FOR Seconds : Extra Minutes * 60
        ExtraSeconds = ExtraMinutes * 60;
    }

    public int getAgeYears() {
        return AgeYears;
    }

    public int getAgeMonths() {
        return AgeMonths;
    }

    public int getAgeDays() {
        return AgeDays;
    }

    public int getNextMonths() {
        return NextMonths;
    }

    public int getNextDays() {
        return NextDays;
    }

    public long getExtraYears() {
        return ExtraYears;
    }

    public long getExtraMonths() {
        return ExtraMonths;
    }

    public long getExtraWeeks() {
        return ExtraWeeks;
    }

    public long getExtraDays() {
        return ExtraDays;
    }

    public long getExtraHours() {
        return ExtraHours;
    }

    public long getExtraMinutes() {
        return ExtraMinutes;
    }

    public long getExtraSeconds() {
        return ExtraSeconds;
    }

    public int getNextBDTotalDays() {
        return NextBDTotalDays;
    }

    /// CUSTOME METHOD FOR RETURN NUMBER OF DAYS BASED ON MONTHS AND YEAR
    private static int returnDay(int month, int year) {
        // Length of the month in the year. Month 0, reached by a borrow from January, is December.
        // February has 29 days in Gregorian leap years, and any month not listed gives 30.
        int day;
        if (month == 0 || month == 1 || month == 3 || month == 5 || month == 7 || month == 8 || month == 10 || month == 12)
            day = 31;
        else if (month == 2) {
            if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0)
                day = 29;
            else
                day = 28;
        } else
            day = 30;
        return day;
    }


    /// CUSTOME METHOD FOR Finding total number of days between current Date and NEXT B-DATE
    private static int findNextBDTotalDays(int cYYYY, int cMM, int cDD, int bMM, int bDD) {
        // Days from cMM/cDD to the next bMM/bDD, and 0 when they match. For example, 10 Mar 2024
        // to 20 May gives (31 - 10) + 20 + 30 for April = 71.
        int result = 0;

        if (cMM == bMM)                        //TGM is True Condition True  (Current Month is Equal to Birth Date Month)
        {
            if (cDD == bDD)                    //TGM is True || TGD is True
                result = 0;
            else if (cDD < bDD)                   //TGM is True || TGD is False
                result = result + (bDD - cDD);
            else if (cDD > bDD) {                //TGM is True || TGD is False
                // The birthday has already passed this month. Add the rest of this month, bDD, the
                // remaining months of this year, and next year's months before bMM. So 25 May 2024
                // to 20 May gives 6 + 20 + 214 + 120 = 360.
                result = result + ((returnDay(cMM, cYYYY) - cDD) + bDD);
                for (int i = cMM + 1; i <= 12; i++)
                    result = result + returnDay(i, cYYYY);
                for (int i = 1; i < bMM; i++)
                    result = result + returnDay(i, cYYYY + 1);
            }
        } else if (cMM < bMM) {                          //TGM is False Condition False || (Current Month is Smaller than Birth Date Month)
            result = result + ((returnDay(cMM, cYYYY) - cDD) + bDD);
            if (bMM - cMM > 1) {
                for (int i = cMM + 1; i < bMM; i++)      //This loop run only when (b_month - c_month) is greater than 1. SO we get exact no of days in middle months.
                    result = result + returnDay(i, cYYYY);
            }
        } else if (cMM > bMM) {                            //TGM is False Condition False  (Current Month is Greater than Birth Date Month)
            // The birth month has already passed this year. Add the tail of this year, then next
            // year's months before bMM, measured in cYYYY + 1.
            result = result + ((returnDay(cMM, cYYYY) - cDD) + bDD);
            for (int i = cMM + 1; i <= 12; i++)        //Now we have to get days of other middle months.
                result = result + returnDay(i, cYYYY);
            for (int i = 1; i < bMM; i++)              ///Now we have get all days of months before next b-date month.
                result = result + returnDay(i, cYYYY + 1);
        }
        return result;
    }


}
