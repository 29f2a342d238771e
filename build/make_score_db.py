#!/usr/bin/env python3
"""Makes src/main/assets/fitness_score_new.db, the score tables that the fitness screens read.

The limits of each age band come from the goal screens themselves (PftSetGoalFragment.updateGoalRanges,
CftSetGoalFragment.applyTargetsForAge): the minimum of an event scores 40 points (an untouched bar
counts 40), the maximum 100, linear in between. Rep tables: Reps, then the male bands 16-20 ... 51+
and the female bands in the same order. Time tables: Time (mm:ss), seconds, then the same 16 bands.
"""
import os, re, sqlite3, sys

base = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..')
src = os.path.join(base, 'src/main/java/app/fitness/cft')
out = os.path.join(base, 'src/main/assets/fitness_score_new.db')


def body(path, method):
    text = open(os.path.join(src, path)).read()
    start = text.index('void ' + method + '(')
    return text[start:text.index('\n\t}\n' if '\t}' in text[start:start + 20000] else '\n    }\n', start)]


def sec(mmss):
    m, s = mmss.split(':')
    return int(m) * 60 + int(s)


def bands(text):
    """Splits the method into its 16 age-band blocks: male 16-20 .. 51+, then female."""
    parts = re.split(r'if \(ageValue >= \d+(?: && ageValue <= \d+)?\)', text)[1:]
    if len(parts) != 16:
        sys.exit('expected 16 age bands, found %d' % len(parts))
    return parts


def alt_split(block):
    """(altitude part, sea-level part, rest) of one band."""
    a = block.index('if (isAltitude)')
    e = block.index('else', a)
    return block[a:e], block[e:]


def points(value, low, high):
    """40 at low (the minimum), 100 at high (the maximum)."""
    return round(40 + 60 * (value - low) / (high - low)) if high != low else 100


def rep_table(db, name, limits):
    lo = min(l for l, h in limits); hi = max(h for l, h in limits)
    cols = ', '.join('B%d TEXT' % i for i in range(1, 17))
    db.execute('CREATE TABLE %s (Reps TEXT, %s)' % (name, cols))
    for reps in range(lo, hi + 1):
        row = [str(reps)] + [str(points(reps, l, h)) if l <= reps <= h else ('100' if reps > h else '0') for l, h in limits]
        db.execute('INSERT INTO %s VALUES (%s)' % (name, ','.join('?' * 17)), row)


def time_table(db, name, limits):
    """limits: (slowest, fastest) seconds per band; faster is better."""
    lo = min(f for s, f in limits); hi = max(s for s, f in limits)
    cols = ', '.join('B%d TEXT' % i for i in range(1, 17))
    db.execute('CREATE TABLE %s (Time TEXT, seconds TEXT, %s)' % (name, cols))
    for t in range(lo, hi + 1):
        row = ['%02d:%02d' % divmod(t, 60), str(t)] + [str(points(s - t, 0, s - f)) if f <= t <= s else ('100' if t < f else '0') for s, f in limits]
        db.execute('INSERT INTO %s VALUES (%s)' % (name, ','.join('?' * 18)), row)


def grab(block, var):
    return re.search(var + r'\s*=\s*"?(\d+(?::\d+)?)"?', block).group(1)


def settext(block, view):
    return re.search(view + r'\.setText\("([\d:]+)"\)', block).group(1)


pft = bands(body('PftSetGoalFragment.java', 'updateGoalRanges'))
cft = bands(body('CftSetGoalFragment.java', 'applyTargetsForAge'))

if os.path.exists(out):
    os.remove(out)
db = sqlite3.connect(out)
db.execute('CREATE TABLE android_metadata (locale TEXT)')
db.execute("INSERT INTO android_metadata VALUES ('en_US')")
rep_table(db, 'PftPullup', [(int(grab(b, 'pullStart')), int(grab(b, 'pullMaxText'))) for b in pft])
rep_table(db, 'PftCrunch', [(int(grab(b, 'situpStart')), int(grab(b, 'situpMaxText'))) for b in pft])
rep_table(db, 'PftPushUp', [(int(grab(b, 'pushStart')), int(grab(b, 'pushMaxText'))) for b in pft])
time_table(db, 'PftRunAltitude', [(sec(grab(alt_split(b)[0], 'runMinText')), sec(grab(alt_split(b)[0], 'runMaxText'))) for b in pft])
time_table(db, 'PftRun', [(sec(grab(alt_split(b)[1], 'runMinText')), sec(grab(alt_split(b)[1], 'runMaxText'))) for b in pft])
rep_table(db, 'CftAmmoLift', [(int(settext(b, 'ammoMinText')), int(settext(b, 'ammoMaxText'))) for b in cft])
for table, view in (('CftMtc', 'run'), ('CftManuf', 'manuf')):
    time_table(db, table + 'Altitude', [(sec(settext(alt_split(b)[0], view + 'MinText')), sec(settext(alt_split(b)[0], view + 'MaxText'))) for b in cft])
    time_table(db, table, [(sec(settext(alt_split(b)[1], view + 'MinText')), sec(settext(alt_split(b)[1], view + 'MaxText'))) for b in cft])
db.commit()
db.close()
print('wrote', out)
